/*
 * Hands out the Glide singleton after making sure, once per process, that URL images load through
 * OkHttp.
 */
package unnamed

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import okhttp3.OkHttpClient

/**
 * Glide 入口：首次使用时把网络图片的加载换成 OkHttpUrlLoader。
 */
object GlideHelper {

    private var registered = false

    fun get(context: Context): Glide {
        val glide = Glide.get(context)
        if (!registered) {
            registered = true
            // Every later GlideUrl load, from any caller, goes through this new OkHttpClient with
            // default settings.
            glide.registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.OkHttpLoaderFactory(OkHttpClient()))
        }
        return glide
    }

    /**
     * Calls get first so the OkHttp loader is registered before the request manager is made.
     */
    fun with(context: Context): RequestManager {
        get(context)
        return Glide.with(context)
    }
}
