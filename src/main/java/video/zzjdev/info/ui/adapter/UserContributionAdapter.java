/*
 * Shows a user's contributions as a mixed list whose row kind comes from getItemType. Type 0 is an
 * AnimeItem card with cover, title and username; type 1 is a ContributionModuleTitle header with
 * icon, title and a "更多" link. The cover size is worked out once, in the constructor, from the
 * screen width.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.ContributionModuleTitle;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class UserContributionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private int coverWidth;//封面宽度

    public UserContributionAdapter() {
        // Two cards a row: the screen width less 30dp of spacing, halved.
        coverWidth = (ScreenUtils.getScreenWidth() - DisplayUtils.dp(30f)) / 2;
        // These ids must match what each entity's getItemType returns.
        addItemType(0, R.layout.item_anime);
        addItemType(1, R.layout.item_home_module_title);
        // Taps on tv_right reach the item-child click listener. Registered before any row is
        // created, since each holder takes its child click views when it is made.
        addChildClickViewIds(R.id.tv_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0: {
                // Any item that reports type 0 must be an AnimeItem, or this cast throws.
                AnimeItem animeItem = (AnimeItem) item;
                ImageView ivCover = helper.getView(R.id.iv_cover);
                // The height is 70% of the width; on a 1080px screen at 3x density, 30dp is 90px,
                // so the width is (1080 - 90) / 2 = 495 and the height (int) 346.5 = 346.
                ivCover.setLayoutParams(new FrameLayout.LayoutParams(coverWidth, (int) (coverWidth * 0.7)));
                ImageLoader.load(ImageLoadRequest.builder()
                        .imageView(ivCover)
                        .model((Object) animeItem.getImg())
                        .build());
                helper.setText(R.id.tv_name, animeItem.getTitle());
                helper.setText(R.id.tv_update, animeItem.getUsername());
                break;
            }
            case 1: {
                // Any item that reports type 1 must be a ContributionModuleTitle, or this cast
                // throws.
                ContributionModuleTitle title = (ContributionModuleTitle) item;
                helper.setImageResource(R.id.iv_icon, title.getResId());
                helper.setText(R.id.tv_title, title.getTitle());
                ((TextView) helper.getView(R.id.tv_right)).setText("更多");
                break;
            }
        }
    }

}
