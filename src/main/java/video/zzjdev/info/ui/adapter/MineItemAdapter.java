/*
 * Binds each menu entry's title and an icon chosen from its type string. The static getIconRes can
 * also be called without an adapter instance.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.util.ColorUtil;

public class MineItemAdapter extends BaseQuickAdapter<AppConfig.MineItem, BaseViewHolder> {

    public MineItemAdapter(List<AppConfig.MineItem> list) {
        super(R.layout.item_mine_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppConfig.MineItem item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, AppConfig.MineItem item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        tvTitle.setText(item.getTitle());
        ivIcon.setImageResource(getIconRes(item.getType()));
    }

    /**
     * valueOf needs the exact, case-sensitive constant name. An unknown name throws
     * IllegalArgumentException and a null throws NullPointerException; both are caught and logged,
     * and the default icon is returned. Both meituan types share one icon, and any type not listed
     * also falls through to the default.
     */
    public static int getIconRes(String type) {
        try {
            AppConfig.MineItem.Type t = AppConfig.MineItem.Type.valueOf(type);
            switch (t) {
                case tb:
                    return R.drawable.icon_tb;
                case pdd:
                    return R.drawable.icon_pdd;
                case jd:
                    return R.drawable.icon_jd;
                case ele:
                    return R.drawable.icon_ele;
                case imeituan:
                case imeituan_eat:
                    return R.drawable.icon_meituan;
                case wx:
                    return R.drawable.wx;
                case tv_live:
                    return R.drawable.icon_tv_live;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ColorUtil.getDefaultIcon();
    }
}
