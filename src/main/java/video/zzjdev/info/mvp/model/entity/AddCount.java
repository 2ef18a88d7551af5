/*
 * Holds one int, add, which starts at 0, with a getter and setter.
 */
package video.zzjdev.info.mvp.model.entity;

public class AddCount {
    private int add;

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }
}
