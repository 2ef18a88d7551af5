/*
 * Binds comment rows for a management list: avatar, name, time, the content with a reply prefix,
 * and a title line naming where the comment was posted. Unlike the plain comment list, it
 * registers no child click views and has no source label or report folding.
 */
package video.zzjdev.info.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.StringUtils;

public class CommentManageAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    @Inject
    public CommentManageAdapter(List<Comment> data) {
        super(R.layout.item_comment_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        convertComment(holder, item);
    }

    protected void convertComment(BaseViewHolder holder, Comment item) {
        ImageView imageView = holder.getView(R.id.iv_face);
        ImageLoader.load(ImageLoadRequest.builder()
                .imageView(imageView)
                .model(item.getAvatar())
                .priority(Priority.LOW)
                .animate(true)
                .build());

        holder.setText(R.id.tv_username, item.getNickname());
        holder.setText(R.id.tv_time, item.getCreateTime());
        // A non-empty reply uid puts the replied user's nickname in front of the content.
        if (StringUtils.isNotEmpty(item.getReplyUid())) {
            holder.setText(R.id.tv_content, "回复 @" + item.getReplyNickname() + " : " + item.getContent());
        } else {
            holder.setText(R.id.tv_content, item.getContent());
        }

        TextView tvTitle = holder.getView(R.id.tv_title);
        // Visibility is set in both branches so a recycled row never keeps a title from an earlier
        // item.
        if (StringUtils.isEmpty(item.getTitle())){
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("来自: " + item.getTitle());
        }

    }
}
