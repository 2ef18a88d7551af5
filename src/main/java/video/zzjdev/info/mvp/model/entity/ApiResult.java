package video.zzjdev.info.mvp.model.entity;

/**
 * Reply of the app server's write calls. Callers only wait for it; no field of it is read.
 */
public class ApiResult {

}
