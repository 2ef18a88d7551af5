/*
 * Binds a list of GIF avatars and loads each one's url into its image view.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.GifAvatar;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.account.GifSizeConfig;

public class GifSelectAdapter extends BaseQuickAdapter<GifAvatar, BaseViewHolder> {
    private int size = GifSizeConfig.getGifSize();

    public GifSelectAdapter(List<GifAvatar> data) {
        super(R.layout.item_gif_avatar, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GifAvatar item) {
        convertGif(holder, item);
    }

    /**
     * The request is built on each bind with cross-fade and animation turned on. The image view
     * comes from the holder, so a recycled row reuses it for the new item's url.
     */
    protected void convertGif(BaseViewHolder holder, GifAvatar item) {
        ImageView ivLogo = holder.getView(R.id.iv_logo);
        ImageLoader.load(ImageLoadRequest.builder()
                .imageView(ivLogo)
                .crossFade(true)
                .model(item.getUrl())
                .animate(true)
                .build());
    }
}
