package unnamed

import com.jalretec.translate.http.model.FeedbackBean
import com.youth.banner.Banner

/**
 * The users' feedback carousel of BuyVipActivity: a youth Banner of FeedbackBeans shown through
 * FeedbackBannerAdapter, turning by itself.
 */
class BannerHelper(banner: Banner<FeedbackBean, FeedbackBannerAdapter>, feedbacks: List<FeedbackBean>?) {
    init {
        banner.setAdapter(FeedbackBannerAdapter(feedbacks ?: emptyList())).start()
    }
}
