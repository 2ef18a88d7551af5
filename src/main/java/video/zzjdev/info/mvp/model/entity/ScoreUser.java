/*
 * One ranking row holding a user's display data and three counters that several rankings share.
 * The counters are boxed Integer, so an unset counter reads as null. Unboxing it straight into an
 * int throws NullPointerException; for example, int s = getScore() fails when score is null.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * A row of the score, sign-in or play ranking; only the numbers of its ranking are set.
 */
public class ScoreUser {
    private String avatar;
    private String nickname;
    private String sign;
    /**
     * Kept as the string the server sends; no date parsing happens here.
     */
    private String createTime;
    /**
     * Any of these three may be null on a row, so compare with null before using them as numbers.
     */
    private Integer score;
    private Integer count;
    private Integer signCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getSignCount() {
        return signCount;
    }

    public void setSignCount(Integer signCount) {
        this.signCount = signCount;
    }
}
