/*
 * Holds an avatar address and two int counts, score and useScore. Because they are primitives,
 * unset counts read as 0, so a missing value cannot be told from a real zero.
 */
package video.zzjdev.info.mvp.model.entity;

public class UpdateAvatarResult {
    private String avatar;
    private int score;
    private int useScore;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUseScore() {
        return useScore;
    }

    public void setUseScore(int useScore) {
        this.useScore = useScore;
    }
}
