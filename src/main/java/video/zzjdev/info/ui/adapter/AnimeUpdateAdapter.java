/*
 * Binds video details into ranking rows: an animated cover, the title, and "更新到" followed by the
 * name of the last episode in the first episode list, with the count view always hidden. Vertical
 * margins depend on the row: the first row gets 12dp above and below, every other row only 12dp
 * below.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class AnimeUpdateAdapter extends BaseQuickAdapter<VideoDetail, BaseViewHolder>{



    public AnimeUpdateAdapter(List<VideoDetail> data) {
        super(R.layout.item_ranking,data);

    }



    @Override
    protected void convert(BaseViewHolder holder, VideoDetail news) {
        bindItem(holder,news);
    }

    protected void bindItem(BaseViewHolder holder, VideoDetail news) {
        ConstraintLayout parent = holder.getView(R.id.parent);
        ImageView imageView = holder.getView(R.id.iv_cover);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) parent.getLayoutParams();
        // The position comes from looking the item up in the adapter's data, not from the holder,
        // so an item equal to the first one is also treated as row 0.
        int position = getItemPosition(news);
        if(position==0){
            params.topMargin = DisplayUtils.dp(12);
            params.bottomMargin = DisplayUtils.dp(12);
        }else{
            // The top margin is reset to 0 here because holders are recycled; without it a view
            // that once showed the first row would keep its 12dp top gap.
            params.topMargin =0;
            params.bottomMargin = DisplayUtils.dp(12);
        }
        parent.setLayoutParams(params);
        ImageLoader.load(ImageLoadRequest.builder().imageView(imageView).animate(true).model((Object) news.getCover()).build());
        holder.setText(R.id.tv_title, news.getTitle());
        // The first list of episodes must be non-empty, since its last element supplies the latest
        // episode name.
        List<Episode> eItems = news.getEpisodes().get(0);
        holder.setText(R.id.tv_status, "更新到"+eItems.get(eItems.size()-1).getName());
        holder.setVisible(R.id.tv_count, false);
    }
}
