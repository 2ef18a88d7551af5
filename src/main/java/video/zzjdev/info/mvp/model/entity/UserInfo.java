/*
 * Signed-in user as a plain holder whose numeric fields are primitives that read 0 when unset. vip
 * has two readers: vip() returns the raw code, while getVip() folds it into a boolean, so an
 * expired login (-1) and no membership (0) both give false there.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * The signed-in user as the app server sends it. vip is -1 when the login has run out, else 1 for a
 * member and 0 for none; expire is the end of the membership (DateUtils.DATE_FORMAT).
 */
public class UserInfo {
    private int uid;
    private String nickname;
    private String avatar;
    private String sign;
    private String email;
    private String expire;
    private int score;
    /**
     * Plain int limit, 0 until set.
     */
    private int collectionMax;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCollectionMax() {
        return collectionMax;
    }

    public void setCollectionMax(int collectionMax) {
        this.collectionMax = collectionMax;
    }

    private int vip;

    /**
     * The only accessor that can tell -1 apart from 0.
     */
    public int vip() {
        return vip;
    }

    /**
     * True only for exactly 1; for example, -1 and 0 both return false, as would any other code
     * such as 2.
     */
    public boolean getVip() {
        return vip == 1;
    }

    /**
     * Takes the raw int code, so a caller passes -1, 0 or 1, not a boolean.
     */
    public void setVip(int vip) {
        this.vip = vip;
    }
}
