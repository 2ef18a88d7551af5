/*
 * Walks an avatar change end to end: registers a user, opens the user info screen from the mine
 * tab, feeds a generated image back as the picked result, passes the crop activity's result back,
 * and checks that the server and the local stores agree on the new avatar key. Each activity
 * result is delivered by hand, so the order pick then crop must hold.
 */
package video.zzjdev.info.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.privenix.core.http.remote.client.ApiClient;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import video.zzjdev.info.R;
import video.zzjdev.info.StandInServerTest;
import video.zzjdev.info.http.UserHttp;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.ui.fragment.MineFragment;
import video.zzjdev.info.util.account.UserManager;

/**
 * 上传头像 from the 我的 tab's user info screen, with the app server stand-in (and its storage upload
 * route) on a free port: the picked image is cropped, uploaded with the server's token and stored
 * as the user's avatar.
 */
public class AvatarUploadTest extends StandInServerTest {

    @Test
    public void aPickedImageIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // The uid from registration is the prefix the stored key must carry.
        int uid = UserHttp.register("阿花", "avatar@example.com", "secret", "").blockingFirst().getUid();
        ActivityController<AppCompatActivity> tab = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, since a theme set after the views inflate does not reach
        // them.
        tab.get().setTheme(R.style.AppTheme_Default);
        tab.setup();
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment at once, so its view exists for the click.
        tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.getView().findViewById(R.id.rl_header).performClick();
        Intent open = shadowOf(tab.get()).getNextStartedActivity();

        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        // The avatar click needs the loaded user info first.
        await(() -> activity.userInfo != null);
        activity.findViewById(R.id.fl_avatar).performClick();
        activity.avatarDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File image = new File(activity.getCacheDir(), "picked.png");
        // A real 400 x 300 PNG is written to the cache dir, so the crop activity has an image to
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered as the pick result; the screen answers by starting the crop for a result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The crop activity is only set up; whatever result it has set by then is handed back as
        // the crop result.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        await(() -> activity.userInfo.getAvatar().startsWith("avatar/"));

        // Reads the key back from the server through the account service, not from the screen.
        String key = ApiClient.create(AccountService.class).getUserInfo().blockingFirst().getAvatar();
        // The expected form is avatar/, then the uid, an underscore, and the rest.
        assertTrue(key.startsWith("avatar/" + uid + "_"));
        assertEquals(key, activity.userInfo.getAvatar());
        assertEquals(key, UserManager.getCachedUser().getAvatar());
    }
}
