package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 应用级协程作用域（主线程、SupervisorJob），不随页面取消。
 */
object AppScope {

    private val scope = MainScope()

    fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(context, block = block)
}
