package video.zzjdev.info.mvp.presenter;

/**
 * Declares no members, and its view type is Object.
 */
public class ContributionMorePresenter extends BasePresenter<Object> {
}
