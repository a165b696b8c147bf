package unnamed

import android.os.Process
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 后台单线程调度器：任务按提交顺序执行，线程闲置 30 秒后退出。
 */
object BackgroundDispatchers {

    private val background: CoroutineDispatcher by lazy {
        ExecutorUtils.createSingleThreadExecutor("background", Process.THREAD_PRIORITY_BACKGROUND, 30_000).asCoroutineDispatcher()
    }

    fun getDispatcher(): CoroutineDispatcher = background
}
