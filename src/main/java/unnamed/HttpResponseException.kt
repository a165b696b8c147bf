package unnamed

import com.jalretec.translate.http.model.HttpData

/**
 * The server answered with an error code: [httpData] is its whole answer, the message is the server's.
 */
class HttpResponseException(message: String?, val httpData: HttpData<*>) : Exception(message)
