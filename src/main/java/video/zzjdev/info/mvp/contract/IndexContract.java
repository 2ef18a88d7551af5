/*
 * Index screen contract that adds only a setter for a displayed source count.
 */
package video.zzjdev.info.mvp.contract;

public interface IndexContract {

    interface IndexView extends BaseView {
        void setSourceCount(int count);
    }
}
