/*
 * Lazily obtains a ViewModel of the given class from a ViewModelProvider built from the producers'
 * store and factory, and caches it in a field. The producers run only on an access where nothing
 * is cached yet. Later reads return the cached instance, and isInitialized reports whether one
 * exists.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

class ViewModelLazy<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory
): Lazy<VM> {
    private var cachedValue: VM? = null

    override val value: VM
        get() {
            val viewModel = cachedValue
            return if (viewModel == null) {
                val factory = factoryProducer()
                val store = storeProducer()
                ViewModelProvider(store, factory)
                    .get(viewModelClass.java)
                    .also { cachedValue = it }
            } else {
                viewModel
            }
        }

    override fun isInitialized(): Boolean = cachedValue != null
}
