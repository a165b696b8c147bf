package unnamed

import java.util.concurrent.CancellationException

/**
 * 取消异常
 */
class CancelException : CancellationException()
