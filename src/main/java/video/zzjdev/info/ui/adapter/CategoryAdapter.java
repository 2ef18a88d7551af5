/*
 * Binds categories to item views by loading each image with memory caching turned off and showing
 * the name. The only constructor is protected and passes layout id 0 with no data.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Category;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder holder, Category category) {
        bindItem(holder, category);
    }

    protected void bindItem(BaseViewHolder holder, Category category) {
        ImageView imageView = holder.getView(R.id.iv_cover);
        // skipMemoryCache(true) means each bind loads the image without using the memory cache.
        ImageLoader.load(ImageLoadRequest.builder().imageView(imageView).model((Object) category.getImg()).skipMemoryCache(true).build());
        holder.setText(R.id.tv_name, category.getName());
    }

    protected CategoryAdapter() {
        super(0);
    }
}
