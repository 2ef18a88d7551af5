/*
 * Builds the web player page and the verification page, then takes the object each one registers
 * on its WebView under didi_control through Robolectric's shadow. The tests call that object
 * directly, as the page script would. After draining the main looper, the first test checks the
 * intent that starts the native player. The second checks the activity's result code and that it
 * is finishing.
 */
package video.zzjdev.info.ui.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.ui.activity.NativePlayerActivity;
import video.zzjdev.info.util.JsInterface;
import video.zzjdev.info.util.MangabzJsInterface;
import video.zzjdev.info.util.account.PlayerSettings;

/** The in-app web pages answering what their page scripts report through didi_control. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void webPlayerHandsTheVideoItFindsToTheNativePlayer() {
        PlayerSettings.setPlayDefault(2);
        PlayDetail detail = new PlayDetail();
        detail.setTitle("星之旅");
        detail.setLink("http://127.0.0.1:9/play/1.html");
        detail.setPlayLink("http://127.0.0.1:9/play/1.html");
        PlayerActivity page = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("playDetail", detail)).setup().get();

        ((JsInterface) shadowOf(page.mWebView).getJavascriptInterface("didi_control"))
                .catchVideo("http://127.0.0.1:9/v/1.m3u8");
        // Drained so work that the interface call posted to the main thread runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The caught address goes out as url, and the title from the playDetail extra goes out as
        // title.
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(NativePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/v/1.m3u8", player.getStringExtra("url"));
        assertEquals("星之旅", player.getStringExtra("title"));
    }

    @Test
    public void verificationPageReturnsOkOnceThePageReportsSuccess() {
        AgentWebActivity page = Robolectric.buildActivity(AgentWebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/verify").putExtra("title", "验证")).setup().get();

        ((MangabzJsInterface) shadowOf(page.agentWeb.getWebCreator().getWebView())
                .getJavascriptInterface("didi_control")).dalv_search_success("true");
        // Advances two seconds of looper time, so a result posted with a delay of up to that long
        // still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Finishing, together with RESULT_OK, means the page closed itself on the reported
        // success.
        assertTrue(page.isFinishing());
    }
}
