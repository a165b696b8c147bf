/*
 * Feeds a list of feedback records into a banner widget, one page per record. onCreateHolder
 * inflates a page layout and stretches it to fill the banner. The holder looks up its child views
 * once, and onBindView then fills them from a record: a rounded logo loaded through Glide, four
 * formatted statistic strings, a name and the feedback text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;
import com.jalretec.translate.R;
import com.jalretec.translate.http.model.FeedbackBean;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.jetbrains.annotations.NotNull;

public class FeedbackBannerAdapter extends BannerAdapter<FeedbackBean, FeedbackBannerAdapter.FeedbackViewHolder> {
    public FeedbackBannerAdapter(List<FeedbackBean> feedbackBeans) {
        super(feedbackBeans);
    }

    @Override
    public void onBindView(FeedbackViewHolder holder, FeedbackBean data, int position, int size) {
        // The corner radius comes from the dp_4 dimension with a margin of 0.
        // DiskCacheStrategy.ALL caches both the source and the transformed image, so revisiting a
        // page avoids a new download.
        Glide.with(holder.itemView.getContext())
                .load(data.getLogo())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4), 0)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.logoView);
        // Each of these four lines fills a formatted string resource with one record field. The
        // resource's format specifier must accept that field's type, or formatting fails.
        holder.scoreView.setText(holder.itemView.getContext().getResources().getString(R.string.score,data.getScore()));
        holder.countView.setText(holder.itemView.getContext().getResources().getString(R.string.fycs,data.getTranslateCount()));
        holder.speedView.setText(holder.itemView.getContext().getResources().getString(R.string.fysd,data.getSpeed()));
        holder.hitRateView.setText(holder.itemView.getContext().getResources().getString(R.string.zql,data.getHitRate()));
        holder.nicknameView.setText(data.getCustomName());
        holder.feedbackView.setText(data.getFeedback());
    }

    @Override
    public FeedbackViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the banner attach the page itself while the
        // parent still supplies layout context.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, parent, false);

        // Replaces the params from item_feedback with MATCH_PARENT in both directions, so each
        // page fills the banner whatever the layout root declares.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FeedbackViewHolder(itemView);
    }

    /**
     * Caches the child views once per page, so binding needs no repeated findViewById calls. Views
     * map to ids that differ from their field names, such as hitRateView to R.id.zql.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView speedView;
        public TextView scoreView;
        public TextView countView;
        public TextView hitRateView;
        public TextView nicknameView;
        public TextView feedbackView;

        public FeedbackViewHolder(@NotNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.logo);
            speedView = itemView.findViewById(R.id.speed);
            scoreView = itemView.findViewById(R.id.score);
            countView = itemView.findViewById(R.id.count);
            hitRateView = itemView.findViewById(R.id.zql);
            nicknameView = itemView.findViewById(R.id.nickname);
            feedbackView = itemView.findViewById(R.id.feedback);
        }
    }
}
