/*
 * Lists Episode2 entries by name, marking the selected position with the highlight colour and the
 * iv_select icon; the space view appears only below the last row.
 */
package video.zzjdev.info.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Episode2;
import video.zzjdev.info.util.ColorUtil;

public class SwitchVideoAdapter extends BaseQuickAdapter<Episode2, BaseViewHolder> {

    /**
     * Starts at 0, so the first episode appears selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public SwitchVideoAdapter(List<Episode2> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Episode2 item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setTextColor(R.id.tv_name, ColorUtil.getColor(selectedPosition == getItemPosition(item) ? R.color.text_highlight : R.color.text_content));
        helper.setGone(R.id.iv_select, selectedPosition != getItemPosition(item));
        helper.setGone(R.id.space, getItemPosition(item) != getItemCount() - 1);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh, since both the old and the new selected rows must rebind.
        notifyDataSetChanged();
    }
}
