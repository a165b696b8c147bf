package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * androidx's MutableLiveData that can also be observed without an owner, for a result that is set
 * once and then read.
 */
open class LiveData2<T> : MutableLiveData<T>() {

    /** Observes for as long as the LiveData lives. */
    fun observe(observer: Observer<in T>) = observeForever(observer)
}

/** A LiveData2 that a network callback posts its result to. */
typealias ResultLiveData<T> = LiveData2<T>
