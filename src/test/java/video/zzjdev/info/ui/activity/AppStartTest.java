/*
 * Drives the app's first launch one activity at a time under Robolectric, reading each started
 * intent and feeding it to the next activity, with shared stores reset around the test. The chain
 * is launcher alias, splash, privacy, splash again, main. Each step asserts which activity comes
 * next, so reordering the start flow breaks the test at the first changed step.
 */
package video.zzjdev.info.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import video.zzjdev.info.R;
import video.zzjdev.info.StandInServerTest;
import video.zzjdev.info.ui.fragment.HomeFragment;
import video.zzjdev.info.util.ApiHosts;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.PrivacyManager;

/**
 * The app's first start, as the launcher icon opens it, with the app server stand-in on a free
 * port: the splash asks for consent (given only with its box ticked), then loads the server's
 * config, shows its ad (none fills) and opens the home page.
 */
public class AppStartTest extends StandInServerTest {

    /**
     * The app's stores and the server MainActivity's probe picked outlive a test in this JVM: each
     * run starts without consent or config, and later tests pick their own server.
     */
    @Before
    @After
    public void firstStart() {
        PrivacyManager.setPrivacyAgreed(false);
        AppConfigManager.save(null);
        ApiHosts.baseHost = null;
    }

    @Test
    public void launcherAsksConsentThenOpensTheHomePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent resolves to an activity alias, whose target is the real splash
        // class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo alias = app.getPackageManager().getActivityInfo(launch.getComponent(), 0);
        assertEquals("video.zzjdev.info.start.SplashActivity1", alias.name);
        assertEquals(SplashActivity.class.getName(), alias.targetActivity);

        // With no consent stored, the splash's first start goes to the privacy page.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        privacy.findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing with the box unticked starts nothing.
        assertNull(shadowOf(privacy).getNextStartedActivity());
        // Ticking the box first, through its row, lets the agree button start the splash again.
        privacy.findViewById(R.id.ll_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        privacy.findViewById(R.id.btn_agree).performClick();
        next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With consent given, the splash starts main and finishes itself.
        assertTrue(splash.isFinishing());
        // The config may arrive on another thread, so this polls every 50 ms, up to about five
        // seconds, before reading a value from it.
        for (int i = 0; i < 100 && AppConfigManager.getAppConfig() == null; i++) Thread.sleep(50);
        assertEquals("动漫助手", AppConfigManager.getWxPublicName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(page instanceof HomeFragment);
        assertTrue(page.isVisible());
        BottomNavigationView bar = main.findViewById(R.id.bottomBar);
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, bar.getLabelVisibilityMode());
        // getItem throws if the menu has fewer than four items, so this also checks that there are
        // at least four.
        for (int i = 0; i < 4; i++) assertNotNull(bar.getMenu().getItem(i).getIcon());
    }
}
