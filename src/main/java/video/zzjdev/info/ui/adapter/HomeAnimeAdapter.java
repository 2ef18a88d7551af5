/*
 * Binds the home screen: anime cards in three item types that share one layout, and module header
 * rows with an icon, a title and an optional right text. Card size is fixed once in the
 * constructor from the screen width and orientation. Taps on a header's right text reach the
 * item-child click listener.
 */
package video.zzjdev.info.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.HomeHeader;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.anime.info.mvp.model.webs.Mangabz;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.StringUtils;

public class HomeAnimeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private int itemWidth = 0;

    @Inject
    public HomeAnimeAdapter(List data) {
        super(data);
        // Screen width less DisplayUtils.dp(30f), split over 3 columns, or 7 in landscape, with
        // integer division. On a 1080px screen where that margin is 90px, this gives (1080 - 90) /
        // 3 = 330.
        itemWidth = (ScreenUtils.getScreenWidth() - DisplayUtils.dp(30f))/(ScreenUtils.isLandscape() ? 7 : 3);
        addItemType(0, R.layout.item_anime);
        addItemType(1, R.layout.item_anime);
        addItemType(2, R.layout.item_anime);
        addItemType(3, R.layout.item_home_module_title);
        addChildClickViewIds(R.id.tv_right);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        convertItem(holder, item);
    }

    protected void convertItem(BaseViewHolder holder, MultiItemEntity item1) {
        // Entries of types 0 to 2 must be AnimeItem and entries of type 3 must be HomeHeader, or
        // the casts below throw. Any other type is left unbound.
        if(item1.getItemType() == 0
                || item1.getItemType() == 1
                || item1.getItemType() == 2){
            AnimeItem item = (AnimeItem)item1;
            ImageView ivCover = holder.getView(R.id.iv_cover);
            // The cover height is 1.3 times the width, truncated, so 330 gives 429.
            ivCover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth*1.3)));

            ImageLoader.load(ImageLoadRequest.builder()
                    .imageView(ivCover)
                    .model(item.getImg())
                    .build());
            holder.setText(R.id.tv_name, item.getTitle());

            // Links for which Mangabz.isTureAddress holds always show a fixed label. Other cards
            // show their update text and hide the label when that text is empty.
            if (Mangabz.isTureAddress(item.getLink())){
                holder.setVisible(R.id.tv_update, true);
                holder.setText(R.id.tv_update, "漫画");
            }else{
                holder.setText(R.id.tv_update, item.getUpdate());
                holder.setVisible(R.id.tv_update, StringUtils.isNotEmpty(item.getUpdate()));
            }

        }else if(item1.getItemType() == 3){
            HomeHeader item = (HomeHeader) item1;
            holder.setImageResource(R.id.iv_icon, item.getResId());
            holder.setText(R.id.tv_title, item.getTitle());

            TextView tvRight = holder.getView(R.id.tv_right);
            // The right text shows only when it is non-empty, and both branches set visibility so
            // recycled header rows stay correct.
            if (TextUtils.isEmpty(item.getRightText())){
                tvRight.setVisibility(View.GONE);
            }else {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(item.getRightText());
            }
        }
    }
}
