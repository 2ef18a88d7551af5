/*
 * Checks that the setting screen's literal row ids still name the intended rows and still reach
 * their handlers. The first test inflates the layout and checks each number in ROWS against its
 * resource entry name and the layout. The second taps each checkbox row twice and asserts that the
 * first tap flips the box, then taps one member-only row. The third saves a member, opens the
 * seek-length dialog and stores a typed value. click drains the main looper after each tap, and
 * each test puts back the shared settings it changed.
 */
package video.zzjdev.info.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.view.ContextThemeWrapper;

import com.privenix.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.util.account.PlayerConfig;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.account.WifiWarnSettings;

/**
 * SettingActivity.onClick is bound to its rows by literal ids (its @OnClick list, in that order).
 * src/main/stable-ids.txt keeps each number on the row its case label names; the numbers were
 * given in name order, so sorted numbers and sorted names pair up. fl_app_version and rl_age_mode
 * are the two rows without a case of their own. Through the screen, a row that wraps a checkbox
 * toggles it (and so its setting), and the member-only rows send others to the membership page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityIdsTest {

    /**
     * Each pair is checked both ways: the number must resolve to that entry name, and a view with
     * that id must exist in the inflated layout.
     */
    private static final Object[][] ROWS = {
            {2131362130, "fl_check_update"},
            {2131362134, "fl_feedback"},
            {2131362140, "fl_switch_source"},
            {2131362131, "fl_clear"},
            {2131362559, "rl_wifi_warn"},
            {2131362541, "rl_nackbar"},
            {2131362551, "rl_theme"},
            {2131362524, "rl_auto_play"},
            {2131362545, "rl_play_default"},
            {2131362535, "rl_float_play"},
            {2131362522, "rl_api_play"},
            {2131362540, "rl_logo"},
            {2131362532, "rl_comment"},
            {2131362533, "rl_comment2"},
            {2131362547, "rl_rotate"},
            {2131362139, "fl_switch_search"},
            {2131362548, "rl_seek"},
            {2131362538, "rl_in_status"},
            {2131362521, "rl_age_mode"},
            {2131362309, "ll_press_long"},
            {2131362330, "ll_video_core"},
            {2131362523, "rl_auto_next"},
            {2131362329, "ll_user"},
            {2131362311, "ll_privacy"},
            {2131362128, "fl_app_version"},
            {2131362529, "rl_check_update"},
            {2131362550, "rl_sort_home"}
    };

    @Test
    public void literalIdsNameTheRowsOfTheSettingLayout() {
        // Wrapped in the app theme so theme attributes the layout refers to can resolve during
        // inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_Default);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_setting, null);
        for (Object[] row : ROWS) {
            int id = (Integer) row[0];
            // Fails if the resource table has been renumbered, since a different name would sit at
            // that number.
            assertEquals(row[1], context.getResources().getResourceEntryName(id));
            // The message names the row, so a missing row is reported by name.
            assertNotNull(row[1] + " is in activity_setting", root.findViewById(id));
        }
    }

    @Test
    public void rowsReachTheirHandlersThroughTheLiteralIds() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each row id with the checkbox it wraps. Only rows that own a box are listed.
        int[][] rowsAndBoxes = {
                {2131362559, R.id.cb_wifi_warn}, {2131362541, R.id.cb_snackbar}, {2131362529, R.id.cb_check_update},
                {2131362522, R.id.cb_api_play}, {2131362550, R.id.cb_sort_home}, {2131362524, R.id.cb_auto_play},
                {2131362523, R.id.cb_auto_next}, {2131362538, R.id.cb_in_status}, {2131362532, R.id.cb_comment},
                {2131362533, R.id.cb_comment2}, {2131362547, R.id.cb_rotate}};
        // Read before any tap, so the Wi-Fi row can be checked against the stored setting and not
        // only its box.
        boolean warn = WifiWarnSettings.isWarnEnabled();
        for (int[] row : rowsAndBoxes) {
            CheckBox box = screen.findViewById(row[1]);
            boolean before = box.isChecked();
            click(screen, row[0]);
            // The row's entry name is the failure message, so a row that no longer toggles is
            // reported by name.
            assertNotEquals(screen.getResources().getResourceEntryName(row[0]), before, box.isChecked());
            // For the id that ROWS pairs with rl_wifi_warn, the stored setting must flip as well
            // as the box.
            if (row[0] == 2131362559) assertNotEquals(warn, WifiWarnSettings.isWarnEnabled());
            click(screen, row[0]); // back again: the stores outlive the test
        }

        // ROWS pairs this id with rl_theme, one of the member-only rows, so the tap starts
        // DonateActivity.
        click(screen, 2131362551);
        assertEquals(DonateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberTypesANewSeekLengthAndItIsStored() {
        // An expiry far in the future makes this user count as a member, which unlocks the seek
        // row.
        UserInfo member = new UserInfo();
        member.setExpire("2100-01-01 00:00:00");
        UserManager.saveUser(member);
        // Kept so the finally block can restore it.
        int seconds = PlayerConfig.getSeekSeconds();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        try {
            // ROWS pairs this id with rl_seek; its tap opens an input dialog.
            click(screen, 2131362548);
            MaterialDialog dialog = null; // a late dialog of an earlier test's page may show above it
            // Keeps the last shown MaterialDialog that has an input field. If none is found,
            // dialog stays null and the next line fails.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof MaterialDialog && ((MaterialDialog) shown).getInputEditText() != null) dialog = (MaterialDialog) shown;
            }
            dialog.getInputEditText().setText("25");
            // The positive button reads the typed 25 and stores it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertEquals(25, PlayerConfig.getSeekSeconds());
        } finally { // the stores outlive the test
            PlayerConfig.setSeekSeconds(seconds);
            UserManager.clearUser();
        }
    }

    /** Each tap waits for ButterKnife's click debounce to end, so the next tap counts. */
    private static void click(SettingActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Without draining the main looper the debounce would still be active, and the next tap on
        // any row would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
