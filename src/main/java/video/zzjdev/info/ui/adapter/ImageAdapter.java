/*
 * Binds image entries into a staggered grid and sizes each card from the screen width and the
 * image's own aspect ratio. It then loads the thumbnail through the app's ImageLoader with a fixed
 * Referer header. It implements LoadMoreModule so the adapter library's load-more support can be
 * used with it.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class ImageAdapter extends BaseQuickAdapter<ImageData, BaseViewHolder> implements LoadMoreModule {
    /**
     * Column width in pixels, worked out once in the constructor: half the screen width in
     * portrait, a quarter in landscape.
     */
    private int itemWidth = 0;

    public ImageAdapter(List<ImageData> jsonBeans) {
        super(R.layout.item_image, jsonBeans);
        itemWidth = ScreenUtils.getScreenWidth() / (ScreenUtils.isPortrait() ? 2 : 4);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageData item) {
        bindImage(helper, item);
    }

    protected void bindImage(BaseViewHolder helper, ImageData image) {
        CardView cardView = helper.getView(R.id.cardview);
        ImageView iv = helper.getView(R.id.iv_item);
        // Falls back to a 2:3 box when the image reports no height, e.g. itemWidth 540 gives h
        // 360.
        int h = (int) (itemWidth * 0.667);
        if (image.getH() != 0) {
            // Keeps the image's aspect ratio, e.g. itemWidth 540 and a 1000×1500 image give h 810.
            // The float cast stops the division from truncating to 0 or 1.
            h = (int) (itemWidth * ((float) image.getH() / image.getW()));
        }
        cardView.setLayoutParams(
                new StaggeredGridLayoutManager.LayoutParams(itemWidth, h));
        // The image is 6dp narrower and 6dp shorter than its card.
        iv.setLayoutParams(new FrameLayout.LayoutParams(itemWidth - DisplayUtils.dp(6),
                h - DisplayUtils.dp(6)));

        // The thumbnail URL is wrapped so that every request carries the same Referer header.
        GlideUrl glideUrl = new GlideUrl(image.getSmallUrl(), new LazyHeaders.Builder()
                .addHeader("Referer", "https://anime-pictures.net/")
                .build());
        ImageLoader.load(ImageLoadRequest.builder().imageView(iv).model(glideUrl).build());
    }
}
