/*
 * Binds saved items into list rows: a cover, a play line naming the source derived from the item
 * URL plus the last watched episode when known, an update line hidden when empty, the title and
 * the save time. The constructor registers the content and more-button views for child click
 * events, so taps on them go to the adapter's child click listener.
 */
package video.zzjdev.info.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class CollectionAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {


    private String label = null;

    @Override
    protected void convert(BaseViewHolder holder, CollectionItem collectionItem) {
        bindItem(holder, collectionItem);
    }

    @Inject
    public CollectionAdapter(List<CollectionItem> data) {
        super(R.layout.item_collection, data);
        // R.id.content appears twice in the list of child click ids.
        addChildClickViewIds(R.id.content,R.id.iv_more,R.id.content);
    }


    protected void bindItem(BaseViewHolder holder, CollectionItem history) {
        ImageView imageView = holder.getView(R.id.iv_img);
        TextView textPlay = holder.getView(R.id.tv_play);
        TextView textUpdate = holder.getView(R.id.tv_update);
        ImageLoader.load(ImageLoadRequest.builder().imageView(imageView).model((Object) history.getCover()).build());
        // setText replaces any text left from a recycled view before append adds to it. Example:
        // source "A" with last watched "5" shows "【A】 观看到「5」话".
        textPlay.setText("【"+ SourceUtils.getSourceName(history.getUrl())+"】");
        if(StringUtils.isNotEmpty(history.getLatestPlayTitle())){
            textPlay.append(" 观看到「"+history.getLatestPlayTitle()+"」话");
        }
        // Visibility is set in both branches because a recycled view may still show the previous
        // item's state.
        if(StringUtils.isEmpty(history.getUpdate())){
            textUpdate.setVisibility(View.GONE);
        }else{
            textUpdate.setVisibility(View.VISIBLE);
            textUpdate.setText("更新到「"+history.getUpdate()+"」话");
        }
        holder.setText(R.id.tv_title, history.getTitle());
        // The creation time is concatenated as returned by getCreateTime, with no formatting here.
        holder.setText(R.id.tv_time, "收藏时间: "+history.getCreateTime());
    }

}
