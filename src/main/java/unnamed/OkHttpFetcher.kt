package unnamed

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 用 OkHttp 取一张网络图片的数据流（OkHttpUrlLoader 使用）。
 */
class OkHttpFetcher(private val callFactory: Call.Factory, private val url: GlideUrl) : DataFetcher<InputStream>, Callback {

    private var call: Call? = null
    private var body: ResponseBody? = null
    private var stream: InputStream? = null
    private var callback: DataFetcher.DataCallback<in InputStream>? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val builder = Request.Builder().url(url.toStringUrl())
        url.headers.forEach { (key, value) -> builder.addHeader(key, value) }
        this.callback = callback
        call = callFactory.newCall(builder.build()).also { it.enqueue(this) }
    }

    override fun onFailure(call: Call, e: IOException) {
        callback?.onLoadFailed(e)
    }

    override fun onResponse(call: Call, response: Response) {
        body = response.body
        if (response.isSuccessful && body != null) {
            stream = ContentLengthInputStream.obtain(body!!.byteStream(), body!!.contentLength())
            callback?.onDataReady(stream)
        } else {
            callback?.onLoadFailed(HttpException(response.message, response.code))
        }
    }

    override fun cleanup() {
        stream?.close()
        body?.close()
        callback = null
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
