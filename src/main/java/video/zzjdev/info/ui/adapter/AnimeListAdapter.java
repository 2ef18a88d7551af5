/*
 * Binds anime items to grid cells: a cover image, the title, and an update label shown only when
 * update text exists. The one-argument constructor works out a fixed cell width from the screen
 * width for 3 columns, or 7 in landscape, and each cover is sized at 1.3 times that width. The
 * two-argument constructor only picks between two layouts and leaves the width at 0, so covers
 * keep the size the layout gives them.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class AnimeListAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> implements LoadMoreModule {

    /**
     * 0 means the cover keeps its layout size; any other value overrides it in bindItem.
     */
    int itemWidth = 0;

    public AnimeListAdapter( List<AnimeItem> data) {
        super(R.layout.item_anime_new,data);
        int space = DisplayUtils.dp(4.0F);
        int columnSize = 3;
        if(ScreenUtils.isLandscape()){
            columnSize = 7;
        }
        // Example: a 1080 px wide screen in portrait with a 12 px space gives (1080 - 12) / 3 =
        // 356, so each cover is 356 by 462 px.
        itemWidth = (ScreenUtils.getScreenWidth() - space) / columnSize;
    }

    public AnimeListAdapter( List<AnimeItem> data,boolean isRecommend) {
        super(isRecommend?R.layout.item_recommend: R.layout.item_anime_new,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AnimeItem animeItem) {
        bindItem(holder, animeItem);
    }

    protected void bindItem(BaseViewHolder holder, AnimeItem animeItem) {
        ImageView imageView = holder.getView(R.id.iv_cover);
        if(itemWidth!=0){
            // LinearLayout params are built here, which fits a cover whose parent in the item
            // layout is a LinearLayout.
            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth*1.3));
            imageView.setLayoutParams(params);
        }
        ImageLoader.load(ImageLoadRequest.builder().imageView(imageView).model((Object) animeItem.getImg()).build());
        holder.setText(R.id.tv_name, animeItem.getTitle());
        // Visibility is set on every bind so a recycled view does not keep the state of its
        // previous item; the text is set even when the label is hidden.
        holder.setVisible(R.id.tv_update, StringUtils.isNotEmpty(animeItem.getUpdate()));
        holder.setText(R.id.tv_update, animeItem.getUpdate());
    }
}
