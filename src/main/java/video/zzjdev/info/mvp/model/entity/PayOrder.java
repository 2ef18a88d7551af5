/*
 * Holds one string and nothing else; it is passed on as received, with no parsing or check here.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * An Alipay order: info is the signed order string handed to PayTask.
 */
public class PayOrder {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
