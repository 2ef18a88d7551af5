/*
 * Offers three fixed logo drawables with an index label under each, and marks the one at
 * selectedIndex. The starting selection is read from GifSizeConfig. setSelectedIndex stores a new
 * index and rebinds every row.
 */
package video.zzjdev.info.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import video.zzjdev.info.R;
import video.zzjdev.info.util.account.GifSizeConfig;

public class LogoSwitchAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Row position of the marked logo, read once when the adapter is created.
     */
    private int selectedIndex = GifSizeConfig.getGifSize();
    public LogoSwitchAdapter() {
        super(R.layout.item_logo, new ArrayList<Integer>() {
            {
                add(R.drawable.logo3_round);
                add(R.drawable.logo_round);
                add(R.drawable.logo2_round);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
       bindLogo(helper, item);
    }

    protected void bindLogo(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_logo, item);
        // The label uses the 0-based position, so the first logo reads "0号". getItemPosition looks
        // rows up by value, and the three drawable ids differ, so each id resolves to its own row.
        helper.setText(R.id.tv_index, getItemPosition(item) + "号");
        helper.setGone(R.id.iv_select, selectedIndex != getItemPosition(item));
        // The spacer is shown only after the last row.
        helper.setGone(R.id.space, getItemPosition(item) != getItemCount() - 1);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
