/*
 * Shows a list of plain strings, writing each into the tv_item text of its item_search_associate
 * row.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;

public class SearchAssociateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchAssociateAdapter(List<String> data) {
        super(R.layout.item_search_associate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.getView(R.id.tv_item)).setText(item);
    }
}
