package video.zzjdev.info.mvp.model.entity;

/**
 * Event type of "POST_HTML".
 */
public class HtmlPage {

}
