package video.zzjdev.info.mvp.model.entity;

/**
 * Reply of account/getToken/v2.
 */
public class TokenInfo {

}
