package video.zzjdev.info.mvp.presenter;

import video.zzjdev.info.mvp.contract.BaseView;

/**
 * Declares no members.
 */
public class ContributionMorePresenter extends BasePresenter<BaseView> {
}
