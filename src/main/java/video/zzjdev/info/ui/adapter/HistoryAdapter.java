/*
 * Binds viewing-history rows: cover, title, viewing time, a play line naming the source and the
 * last watched episode, and an update line when one is known. Both taps and long presses on the
 * content view reach the item-child listeners.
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
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.SourceUtils;

public class HistoryAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {

    @Inject
    public HistoryAdapter(List<CollectionItem> data) {
        super(R.layout.item_history, data);
        addChildClickViewIds(R.id.content);
        addChildLongClickViewIds(R.id.content);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionItem item) {
        convertHistory(holder, item);
    }

    protected void convertHistory(BaseViewHolder holder, CollectionItem item) {
        ImageView imageView = holder.getView(R.id.iv_img);
        TextView tvPlay = holder.getView(R.id.tv_play);
        TextView tvUpdate = holder.getView(R.id.tv_update);
        ImageLoader.load(ImageLoadRequest.builder()
                .imageView(imageView)
                .model(item.getCover())
                .build());
        // setText runs before append, so a recycled row starts fresh instead of collecting text
        // from earlier items. The episode part is appended only when a latest play title exists.
        tvPlay.setText("【"+SourceUtils.getSourceName(item.getUrl()) + "】");
        if (StringUtils.isNotEmpty(item.getLatestPlayTitle())){
            tvPlay.append(" 观看到「"+item.getLatestPlayTitle() + "」话");
        }
        // An empty update hides the line, and visibility is set in both branches for recycled
        // rows.
        if (StringUtils.isEmpty(item.getUpdate())){
            tvUpdate.setVisibility(View.GONE);
        }else {
            tvUpdate.setVisibility(View.VISIBLE);
            tvUpdate.setText("更新到「"+item.getUpdate() + "」话");
        }

        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_time, "播放时间: " + item.getCreateTime());
    }

    private String filter = null;

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
