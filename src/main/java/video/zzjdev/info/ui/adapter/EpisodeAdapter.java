/*
 * Binds episode buttons whose size and text adapt to the list's layout manager. Their color marks
 * either the selected episode or the episodes that have a number, depending on the display type.
 * Binding a selected row also records its name in selectedName, so that value reflects the last
 * selected row that was bound.
 */
package video.zzjdev.info.ui.adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.account.ThemeSettings;

public class EpisodeAdapter extends BaseQuickAdapter<Episode, BaseViewHolder> {
    private String selectedName = "";

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public EpisodeAdapter(List<Episode> data) {
        super(R.layout.item_episode_2, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Episode item) {
        convertEpisode(holder, item);
    }

    protected void convertEpisode(BaseViewHolder holder, Episode item) {
        TextView tvName = holder.getView(R.id.parent);
        tvName.setText(item.getName());

        ViewGroup.LayoutParams lp = tvName.getLayoutParams();
        // Needs the adapter to be attached to a RecyclerView. In a grid, cells fill their column
        // and names longer than 6 characters drop to 12sp, so 7 characters get 12sp and 6 get
        // 14sp. Other layouts wrap the text and use wider side padding.
        if (getRecyclerView().getLayoutManager() instanceof GridLayoutManager){
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tvName.setPadding(DisplayUtils.dp(5f), DisplayUtils.dp(8f),DisplayUtils.dp(5f), DisplayUtils.dp(8f));
            if (tvName.getText().length() > 6){
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }else {
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }else {
            tvName.setPadding(DisplayUtils.dp(25f), DisplayUtils.dp(8f),DisplayUtils.dp(25f), DisplayUtils.dp(8f));
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // With displayType at its default of -1, rows are colored by selection and selectedName is
        // updated. Any other value ignores selection and uses the hint color for items whose
        // number is not null.
        if (displayType != -1){
            if (item.getNumber() != null){
                tvName.setTextColor(ColorUtil.getColor(R.color.text_hint));
            }else{
                tvName.setTextColor(ColorUtil.getColor(R.color.text_content));
            }
        }else {
            if (item.isSelect()){
                selectedName = item.getName();
                tvName.setTextColor(ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
            }else {
                tvName.setTextColor(ColorUtil.getColor(R.color.text_content));
            }
        }
    }

    private int displayType = -1;

    /**
     * Takes effect on rows bound afterwards, because it does not redraw the rows already shown.
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
