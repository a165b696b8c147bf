package unnamed

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.http.api.ReportBannClickApi
import com.jalretec.translate.http.model.BannerItem
import com.jalretec.translate.http.model.HttpData
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The home tab's banner: a youth Banner of BannerItem images. A tap reports the click to the server
 * (api/banners/click) and opens the item's link.
 */
class BannerBridge(banner: Banner<*, *>?) {

    @Suppress("UNCHECKED_CAST")
    private val banner = banner as Banner<BannerItem, BannerImageAdapter<BannerItem>>?

    init {
        this.banner?.setAdapter(object : BannerImageAdapter<BannerItem>(mutableListOf()) {
            override fun onBindView(holder: BannerImageHolder, data: BannerItem, position: Int, size: Int) {
                Glide.with(holder.imageView).load(data.imageUrl).into(holder.imageView)
            }
        })
        this.banner?.setOnBannerListener { item, _ -> onBannerClick(item) }
    }

    /** Shows these items; null shows none. */
    fun setData(items: List<BannerItem>?) {
        banner?.setDatas(items ?: emptyList())
    }

    private fun onBannerClick(item: BannerItem) {
        val activity = banner!!.context as Activity
        EasyHttp.post(activity as LifecycleOwner).api(ReportBannClickApi().setId(item.id))
            .request(object : OnHttpListener<HttpData<Any>> {
                override fun onHttpSuccess(result: HttpData<Any>) {}

                override fun onHttpFail(throwable: Throwable?) {}
            })
        ClientUrlHandler.getInstance().handleUrl(activity, item.url)
    }
}
