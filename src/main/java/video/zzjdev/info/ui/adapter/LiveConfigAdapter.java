/*
 * Lists live configurations by title. The row whose title matches the selected configuration is
 * drawn in the theme color, and every other row in the normal content color.
 */
package video.zzjdev.info.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.LiveConfig;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.account.ThemeSettings;

public class LiveConfigAdapter extends BaseQuickAdapter<LiveConfig, BaseViewHolder> {

    /**
     * While it is null, no row is highlighted.
     */
    private LiveConfig selected;
    protected LiveConfigAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveConfig item) {
        bindConfig(helper, item);
    }

    protected void bindConfig(BaseViewHolder helper, LiveConfig item) {
        helper.setText(R.id.tv_name, item.getTitle());
        // Matches by title rather than by object, so several configurations that share a title are
        // all highlighted. Both branches set a color, so a recycled row never keeps an old
        // highlight.
        if (getSelected() != null && item.getTitle().equals(getSelected().getTitle())) {
            helper.setTextColor(R.id.tv_name, ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
        }else{
            helper.setTextColor(R.id.tv_name, ColorUtil.getColor(R.color.text_content));
        }
    }

    public LiveConfig getSelected() {
        return selected;
    }
}
