/*
 * code defaults to 0 and msg to null when the body lacks them; nothing here checks either.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * Body of an HTTP 406 reply of the app server.
 */
public class ErrorResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
