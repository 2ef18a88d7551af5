/*
 * Holds one collected flag, false until set, read through getCollect rather than isCollect.
 */
package video.zzjdev.info.mvp.model.entity;

public class CollectStatus {
    private boolean collect;

    public boolean getCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
