/*
 * A Glide model loader that fetches every GlideUrl as an InputStream through the Call.Factory
 * given to OkHttpLoaderFactory. Because the constructor is private, that factory creates every
 * loader.
 */
package unnamed

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import okhttp3.Call

/**
 * Glide的OkHttp加载器， 使用指定的Call.Factory加载网络图片
 * */
class OkHttpUrlLoader private constructor(private val callFactory: Call.Factory) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(
        model: GlideUrl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The model itself is the source key Glide uses for caching, and the actual fetching is
        // left to OkHttpFetcher.
        return ModelLoader.LoadData<InputStream>(model, OkHttpFetcher(callFactory, model))
    }

    /**
     * Accepts every GlideUrl.
     */
    override fun handles(url: GlideUrl): Boolean {
        return true
    }

    class OkHttpLoaderFactory(private val callFactory: Call.Factory) :
        ModelLoaderFactory<GlideUrl, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return OkHttpUrlLoader(callFactory)
        }

        /**
         * Releases nothing. The Call.Factory is not closed here.
         */
        override fun teardown() {

        }
    }
}
