package video.zzjdev.info.mvp.model.entity;

/**
 * Reply of the page proxy. No field of it is read.
 */
public class HtmlResult {

}
