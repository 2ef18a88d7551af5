/*
 * Binds comment rows in a list that can load more pages. Each row shows the avatar, name, time, an
 * optional source label and the content, and taps on the avatar reach the item-child click
 * listener. convert only forwards to convertComment, which subclasses can reuse.
 */
package video.zzjdev.info.ui.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.SourceUtils;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> implements LoadMoreModule {
    public CommentAdapter(List<Comment> data) {
        super(R.layout.item_comment, data);
        addChildClickViewIds(R.id.iv_face);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        convertComment(holder, item);
    }

    protected void convertComment(BaseViewHolder holder, Comment item) {
        ImageView imageView = holder.getView(R.id.iv_face);
        // The avatar loads at low priority, so it yields to other image requests that are in
        // flight.
        ImageLoader.load(ImageLoadRequest.builder()
                .imageView(imageView)
                .model(item.getAvatar())
                .priority(Priority.LOW)
                .animate(true)
                .build());

        holder.setText(R.id.tv_username, item.getNickname());
        holder.setText(R.id.tv_time, item.getCreateTime());

        // Both branches set visibility because holders are recycled: a row without a link must
        // hide a label left by an earlier row. The source name is looked up from the link itself.
        if (StringUtils.isNotEmpty(item.getLink())){
            holder.setVisible(R.id.tv_source, true);
            holder.setText(R.id.tv_source, "来自："+ SourceUtils.getSourceName(item.getLink())+"源");
        }else {
            holder.setGone(R.id.tv_source, true);
        }

        // Five or more reports fold the comment: a count of 5 shows the fixed notice in gray,
        // while 4 shows the content. Each branch also sets the text color, so a recycled row that
        // was folded does not keep the gray.
        if (item.getReportCount() >= 5) {
            holder.setText(R.id.tv_content, "该评论受到举报, 已被折叠!");
            holder.setTextColor(R.id.tv_content, Color.parseColor("#75949f"));
        }else if (StringUtils.isNotEmpty(item.getReplyUid())) {
            holder.setText(R.id.tv_content, "回复 @"+ item.getReplyNickname() + " : " + item.getContent());
            holder.setTextColor(R.id.tv_content, ColorUtil.getColor(R.color.text_content));
        }else {
            holder.setText(R.id.tv_content, item.getContent());
            holder.setTextColor(R.id.tv_content, ColorUtil.getColor(R.color.text_content));
        }
    }
}
