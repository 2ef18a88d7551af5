/*
 * Checks that the home presenter, created on a screen that is not yet set up, shows the banners
 * held in the stored app config once the screen starts, with loading shown first.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.util.account.AppConfigManager;

public class HomePresenterTest extends PresenterTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheConfiguredBannersWhenTheHomeStarts() throws Exception {
        Banner banner = new Banner();
        banner.setTitle("新番导视");
        AppConfig config = new AppConfig();
        config.setAds(Collections.singletonList(banner));
        // The config is stored before the screen exists, so it is already in place when setup
        // starts the presenter.
        AppConfigManager.save(config);
        ActivityController<FakeScreen> screen = screen(new Intent());
        new HomePresenter(screen.get());

        screen.setup();

        await(() -> screen.get().calls.containsKey("showBanners"));
        assertEquals("新番导视", ((List<Banner>) screen.get().calls.get("showBanners")).get(0).getTitle());
        // Index 0 of the recorded order must be showLoading, so no other screen call may come
        // before it.
        assertEquals("showLoading", screen.get().order.get(0));
    }
}
