/*
 * Lists Theme entries, each showing its colour swatch and its name in that colour, with a checkbox
 * ticked only on the row whose position equals the selected index. The index and the checkbox tint
 * both start from ThemeSettings.
 */
package video.zzjdev.info.ui.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Theme;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.account.ThemeSettings;

public class ThemeSwitchAdapter extends BaseQuickAdapter<Theme, BaseViewHolder> {

    private int selectedIndex;
    private int selectedColorRes;

    public ThemeSwitchAdapter(List<Theme> data) {
        super(R.layout.item_theme, data);
        // The stored theme value is compared with list positions, so the order of the theme list
        // must match those values.
        selectedIndex = ThemeSettings.getTheme();
        selectedColorRes = ThemeSettings.getThemeColorRes();
    }

    @Override
    protected void convert(BaseViewHolder helper, Theme item) {
        helper.setImageResource(R.id.iv_color, item.getColorRes());
        helper.setText(R.id.tv_color, item.getColor());
        helper.setTextColor(R.id.tv_color, ColorUtil.getColor(item.getColorRes()));
        CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setChecked(getItemPosition(item) == selectedIndex);
        // setButtonTintList exists only from API 21; older devices keep the default checkbox tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkBox.setButtonTintList(ColorStateList.valueOf(ColorUtil.getColor(selectedColorRes)));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The tint is reread from ThemeSettings rather than taken from the chosen item, so it
        // follows whatever ThemeSettings holds at the time of this call.
        this.selectedColorRes = ThemeSettings.getThemeColorRes();
        notifyDataSetChanged();
    }

}
