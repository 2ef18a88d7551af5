/*
 * Drives the 我的 tab as a newly registered user against the server that StandInServerTest provides,
 * hosting the fragment with FragmentJobsTest.host. The first test saves the app config fetched
 * from that server, registers, checks the membership label, and opens the membership and history
 * screens through open. The second opens the user info screen and checks that the password dialog
 * stays up when the old password is empty. Network calls end in blockingFirst, so results are
 * stored before any screen is built.
 */
package video.zzjdev.info.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.zzjdev.info.ui.fragment.FragmentJobsTest.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.MaterialDialog;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import video.zzjdev.info.R;
import video.zzjdev.info.StandInServerTest;
import video.zzjdev.info.http.UserHttp;
import video.zzjdev.info.http.api.remote.ConfigApi;
import video.zzjdev.info.ui.activity.DonateActivity;
import video.zzjdev.info.ui.activity.HistoryActivity;
import video.zzjdev.info.ui.activity.UserInfoActivity;
import video.zzjdev.info.util.account.AppConfigManager;

/**
 * The account screens a new user reaches from the 我的 tab, against the app server stand-in on a
 * free port, with the config the splash loads from it.
 */
public class AccountJobsTest extends StandInServerTest {

    /** Taps a row of the 我的 page and shows the screen it starts. */
    private static <T extends Activity> T open(AppCompatActivity host, MineFragment mine, int row, Class<T> screen) {
        // The fragment's view exists only once host has committed it, so mine must already be
        // hosted.
        mine.getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent the tap started and builds the screen from it, so the screen gets
        // exactly the extras the row sent.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void aNewUserIsNotActivatedAndReachesTheMembershipAndHistoryPages() {
        // Fetched and saved before any screen is built; the membership page's text, checked for
        // sample_wx_id below, comes from this config.
        AppConfigManager.save(ApiClient.create(ConfigApi.class).getAppConfig().blockingFirst());
        // blockingFirst waits for registration to finish before the fragment is built and reads
        // the user.
        UserHttp.register("阿花", "new@example.com", "secret", "").blockingFirst();
        MineFragment mine = new MineFragment();
        AppCompatActivity host = host(mine);

        // A freshly registered account shows 未激活 rather than a member state.
        assertEquals("未激活", mine.tv_vip.getText().toString());
        DonateActivity donate = open(host, mine, R.id.ll_vip, DonateActivity.class);
        assertTrue(((TextView) donate.findViewById(R.id.tv_remind_top)).getText().toString().contains("sample_wx_id"));
        // The same host and fragment are reused; each open takes only the intent its own tap
        // started.
        HistoryActivity history = open(host, mine, R.id.ll_history, HistoryActivity.class);
        assertEquals("播放记录", history.getSupportActionBar().getTitle().toString());
        AppConfigManager.save(null); // the stores outlive the test
    }

    @Test
    public void anEmptyOldPasswordIsCaughtOnScreen() {
        UserHttp.register("阿草", "password@example.com", "secret", "").blockingFirst();
        MineFragment mine = new MineFragment();
        UserInfoActivity info = open(host(mine), mine, R.id.rl_header, UserInfoActivity.class);

        info.findViewById(R.id.ll_email).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ends ButterKnife's click debounce
        MaterialDialog dialog = null; // a late dialog of an earlier test's page may show above it
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last shown dialog that has an et_old field. et_old itself is never filled
            // in.
            if (shown.findViewById(R.id.et_old) != null) dialog = (MaterialDialog) shown;
        }
        ((EditText) dialog.findViewById(R.id.et_new)).setText("secret2");
        ((EditText) dialog.findViewById(R.id.et_new2)).setText("secret2");
        // Submitted with the new password typed twice and the old one empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Still showing means the dialog rejected the input on screen instead of closing.
        assertTrue(dialog.isShowing());
    }
}
