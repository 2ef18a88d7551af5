/*
 * Renders a ranked user list: avatar, nickname, a two-digit rank number taken from the list
 * position, with the top three shown in red. The extra text in tv_time and tv_desc depends on
 * which fields of the user are filled, checked in a fixed order. This lets one adapter serve
 * several kinds of ranking.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.ScoreUser;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class ScoreRankingAdapter extends BaseQuickAdapter<ScoreUser, BaseViewHolder> {

    @Inject
    public ScoreRankingAdapter(List<ScoreUser> data) {
        super(R.layout.item_score_ranking, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreUser item) {
        bindUser(helper, item);
    }

    protected void bindUser(BaseViewHolder helper, ScoreUser item) {
        ImageView iv = helper.getView(R.id.iv_face);
        ImageLoader.load(ImageLoadRequest.builder().imageView(iv).url(item.getAvatar())
                .priority(Priority.LOW)
                .animate(true).build());
        helper.setText(R.id.tv_username, item.getNickname());
        int position = getItemPosition(item);
        // Positions 0 to 8 get a leading zero: position 0 shows "01", 8 shows "09" and 9 shows
        // "10".
        if (position < 9) {
            helper.setText(R.id.tv_num, "0" + (position + 1));
        } else {
            helper.setText(R.id.tv_num, (position + 1) + "");
        }
        // Positions 0 to 2, shown as ranks 01 to 03, use the red color.
        if (position <= 2) {
            helper.setTextColor(R.id.tv_num, ColorUtil.getColor(R.color.colorToolbar_red));
        } else {
            helper.setTextColor(R.id.tv_num, ColorUtil.getColor(R.color.text_hint));
        }

        // The first non-empty field among createTime, score and count fills the line. In the count
        // case tv_time is removed and the watched-episode text goes into tv_desc.
        if (StringUtils.isNotEmpty(item.getCreateTime())) {
            helper.setText(R.id.tv_time, item.getCreateTime());
        } else if (StringUtils.isNotEmpty(item.getScore())){
            helper.setText(R.id.tv_time, item.getScore() + "");
        }else if (StringUtils.isNotEmpty(item.getCount())) {
            helper.setGone(R.id.tv_time, true);
            helper.setText(R.id.tv_desc, "观看了约" + item.getCount() + "集动漫");
        }


        // A sign-in count overwrites tv_desc, even the episode text set above. A signature is
        // shown only for the top three and only when there is no count; lower ranks have tv_desc
        // removed.
        if (StringUtils.isNotEmpty(item.getSignCount())) {
            helper.setText(R.id.tv_desc, "累计打卡" + item.getSignCount()+"天");
        }else if ((StringUtils.isNotEmpty(item.getSign())) && StringUtils.isEmpty(item.getCount())) {
            if (position <= 2) {
                helper.setVisible(R.id.tv_desc, true);
                helper.setText(R.id.tv_desc, item.getSign());
            } else {
                helper.setGone(R.id.tv_desc, true);
            }
        }
    }
}
