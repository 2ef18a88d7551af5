/*
 * Holds one comment or promoted row from the app server and serves as a multi-type list entry
 * whose view type is its type field. Boxed fields stay null when the reply omits them, while
 * reportCount and type fall back to 0, so a row that lacks type is laid out as a user comment.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A comment of the app server. type 0 is a user's comment; another type is a promoted row whose code
 * is a link opened in the browser.
 */
public class Comment implements MultiItemEntity {
    /**
     * id and uid are boxed and may be null; unboxing either into long or int without a check
     * throws NullPointerException.
     */
    private Long id;
    private Integer uid;
    private String nickname;
    private String avatar;
    private String content;
    private String createTime;
    /**
     * replyUid and replyNickname stay null unless set, so read replyUid as Integer, not int.
     */
    private Integer replyUid;
    private String replyNickname;
    private String link;
    private String title;
    /**
     * A primitive, so an absent count reads as 0.
     */
    private int reportCount;
    private String code;
    /**
     * Boolean, not boolean: isDetail() can return null, and using that result directly in a
     * condition then throws on unboxing.
     */
    private Boolean isDetail;
    private int type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(Integer replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean isDetail() {
        return isDetail;
    }

    public void setDetail(Boolean isDetail) {
        this.isDetail = isDetail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns type as is, so whatever value the server sends becomes the adapter's view type.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
