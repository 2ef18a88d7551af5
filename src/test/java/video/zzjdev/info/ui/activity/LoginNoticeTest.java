/*
 * Checks the old-version notice after a real login: registers an account, optionally marks it a
 * member on the server, logs in through the login page, opens a detail page, and looks for the
 * notice text in any dialog still showing. Members get through without it; others see it.
 */
package video.zzjdev.info.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import video.zzjdev.info.R;
import video.zzjdev.info.StandInServerTest;
import video.zzjdev.info.http.UserHttp;
import video.zzjdev.info.util.account.LoginTimeStore;
import video.zzjdev.info.util.account.UserManager;

/**
 * A login through LoginActivity, then a detail page, against the app server stand-in on a free
 * port: the "version too old" notice lets a member through and stops everyone else.
 */
public class LoginNoticeTest extends StandInServerTest {

    /** The user and the login time are stored app-wide and outlive a test in this JVM. */
    @Before
    public void loggedOut() {
        UserManager.clearUser();
        LoginTimeStore.saveTime(0);
    }

    @Test
    public void aMemberWhoLogsInOpensADetailPageWithoutTheNotice() throws Exception {
        UserHttp.register("阿花", "member@example.com", "secret", "").blockingFirst();
        // The member state is set on the server before the login, which happens inside
        // noticeAfterLogin.
        server.setVip("member@example.com", "2099-12-31 00:00:00");
        assertFalse(noticeAfterLogin("member@example.com"));
    }

    @Test
    public void aNonMemberWhoLogsInStillGetsTheNotice() throws Exception {
        UserHttp.register("阿草", "plain@example.com", "secret", "").blockingFirst();
        assertTrue(noticeAfterLogin("plain@example.com"));
    }

    /** Logs in on the login page, then opens a detail page; true when it shows the notice. */
    private static boolean noticeAfterLogin(String email) throws InterruptedException {
        // Clears any user the register call may have stored, so only the login page's login
        // counts.
        UserManager.clearUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.tv_login).performClick();
        // The login page finishing marks a completed login.
        await(login::isFinishing);

        // The link points at the test server's detail page.
        Robolectric.buildActivity(AnimeDetailActivity.class, new Intent()
                .putExtra("link", server.url() + "/voddetail/1.html").putExtra("title", "星")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; findViewsWithText matches views whose text
            // contains the notice, ignoring case.
            if (dialog.isShowing())
                dialog.getWindow().getDecorView().findViewsWithText(found, "当前软件版本太低", View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }
}
