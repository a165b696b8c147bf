/*
 * Sends translation lifecycle reports to a backend: start, start with a chosen engine, stop,
 * failure and success. Each method builds one request object, fills its fields and fires it
 * without a callback, so callers get no result or error from here. A single shared instance is
 * created lazily around the application context.
 */
package unnamed

import android.content.Context
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.http.api.StartTransApi
import com.jalretec.translate.http.api.SubtitleStopTransApi
import com.jalretec.translate.http.api.TransFailApi
import com.jalretec.translate.http.api.TransSuccessApi

class TranslateClient(private val context: Context) {

    companion object {
        private var instance: TranslateClient? = null

        /**
         * Uses double-checked creation. The instance is built on the application-wide context
         * rather than one passed by the caller.
         */
        fun getInstance(): TranslateClient {
            if (instance == null) {
                synchronized(TranslateClient::class.java) {
                    if (instance == null) {
                        instance = TranslateClient(AppApplication.application)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Maps an engine name to the numeric engine type that is sent. Null or unknown names fall back
     * to 1, the same as GAME, and a name of "READ" sends 2.
     */
    private fun toEngineCode(engine: String?): Int = when (engine) {
        TransEngine.GAME.name -> 1
        TransEngine.READ.name -> 2
        TransEngine.COMMON.name -> 10
        TransEngine.FAST.name -> 3
        else -> 1
    }

    fun startTranslation(from: String, to: String) {
        EasyHttp.get(ApplicationLifecycle.getInstance()).api(StartTransApi().apply {
            setFrom(from)
            setTo(to)
            // This GET path sends a fixed type of 2 and no engine code or package name, unlike the
            // POST in startTranslationWithEngine.
            setType(2)
        }).request(null)
    }

    fun reportTransFail(type: String, channel: String, reason: String) {
        EasyHttp.get(ApplicationLifecycle.getInstance()).api(TransFailApi().apply {
            setType(type)
            setChannel(channel)
            setReason(reason)
        }).request(null)
    }

    fun startTranslationWithEngine(packageName: String?, from: String, to: String, engine: String) {
        EasyHttp.post(ApplicationLifecycle.getInstance()).api(StartTransApi().apply {
            setPackageName(packageName)
            setFrom(from)
            setTo(to)
            setEnginType(toEngineCode(engine))
        }).request(null)
    }


    fun stopTranslation(transId: String) {
        EasyHttp.get(ApplicationLifecycle.getInstance()).api(SubtitleStopTransApi().apply {
            setId(transId)
        }).request(null)
    }

    fun reportTransSuccess(map: Map<String, Any>) {
        EasyHttp.post(ApplicationLifecycle.getInstance()).api(TransSuccessApi().apply {
            updateFields(map)
        }).request(null)
    }
}
