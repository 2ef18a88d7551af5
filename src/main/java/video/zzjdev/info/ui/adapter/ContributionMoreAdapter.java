/*
 * Binds grid cells with a cover image, a title and the posting user's name, and sizes each cover
 * from a shared cell width.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;

public class ContributionMoreAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> {
    int itemWidth;

    @Override
    protected void convert(BaseViewHolder holder, AnimeItem item) {
        convertItem(holder, item);
    }

    protected void convertItem(BaseViewHolder holder, AnimeItem item) {
        ConstraintLayout parent = holder.getView(R.id.parent);
        ImageView ivCover = holder.getView(R.id.iv_cover);
        // The cover is itemWidth wide and 0.7 of that tall, truncated, so 300 gives 300 by 210.
        // itemWidth must be set before rows bind; at its default of 0 the cover is 0 by 0. These
        // params replace the existing ones, so the cover's parent must be a FrameLayout.
        ivCover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth*0.7)));

        ImageLoader.load(ImageLoadRequest.builder()
                .imageView(ivCover)
                .model(item.getImg())
                .build());
        holder.setText(R.id.tv_name, item.getTitle());
        holder.setText(R.id.tv_update, item.getUsername());
    }

    protected ContributionMoreAdapter() {
        super(0);
    }
}
