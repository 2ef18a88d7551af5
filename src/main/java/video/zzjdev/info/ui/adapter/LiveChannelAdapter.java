/*
 * Shows each live channel's name in a single text view. The constructor is protected and passes
 * layout id 0 with no data, so instances come from subclasses or code in this package.
 */
package video.zzjdev.info.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.LiveConfig;

public class LiveChannelAdapter extends BaseQuickAdapter<LiveConfig.LiveChannel, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, LiveConfig.LiveChannel item) {
        bindChannel(helper,item);
    }

    protected void bindChannel(BaseViewHolder helper, LiveConfig.LiveChannel item) {
        helper.setText(R.id.tv_name, item.getName());
    }

    protected LiveChannelAdapter() {
        super(0);
    }
}
