/*
 * Static helpers with no state except the set of open player page keys. The page openers build an
 * explicit Intent with string extras and start it from the given activity. The hand-offs to other
 * apps, and the clipboard, bar and download helpers, use GsonUtils.getContext() or the given
 * context and ask system services. Failures are handled where callers can see them: openUrl
 * returns false and may show a toast, openWeChat shows a toast when the app is missing, and
 * missing bar dimensions give 0.
 */
package video.zzjdev.info.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.ui.activity.AnimeDetailActivity;
import video.zzjdev.info.ui.activity.DonateActivity;
import video.zzjdev.info.ui.activity.NewPlayDetailActivity;
import video.zzjdev.info.ui.activity.PlayDetailActivity2;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.activity.web.WebActivity;

/**
 * The app's navigation and screen helper: its detail, play, web and membership pages, hand-offs to
 * other apps (browser, WeChat, sharing, settings, downloads), the clipboard, and facts about the
 * screen and its bars.
 */
public class ActivityNavigator {

    /**
     * Holds the keys handed out by getPageKey and not yet released. It is reached only through the
     * synchronized methods, because a HashSet itself is not thread-safe.
     */
    private static final Set<String> openPages = new HashSet<>();

    /** The detail page of a title (AnimeDetailActivity reads "title" and "link"). */
    public static void openDetail(Activity activity, String title, String link) {
        activity.startActivity(detailIntent(activity, title, link));
    }

    /** With the detail a search result already carries, read by AnimeDetailPresenter. */
    public static void openDetail(Activity activity, String title, String link, String detailJson) {
        // The same extras as the two-argument form, plus the search result's detail text.
        activity.startActivity(detailIntent(activity, title, link).putExtra("detailJson", detailJson));
    }

    /** With the last watched episode: its label shown beside the title, its link highlighted. */
    public static void openDetail(Activity activity, String title, String link, String hisTitle, String lastPlayUrl) {
        activity.startActivity(detailIntent(activity, title, link)
                .putExtra("hisTitle", hisTitle)
                .putExtra("lastPlayUrl", lastPlayUrl));
    }

    /**
     * Shared base of the openDetail forms, so each form adds its own extras on top of "title" and
     * "link".
     */
    private static Intent detailIntent(Activity activity, String title, String link) {
        return new Intent(activity, AnimeDetailActivity.class)
                .putExtra("title", title)
                .putExtra("link", link);
    }

    /**
     * The play page for an episode (link) of a title (animeLink): NewPlayDetailActivity when
     * newPage is set, else PlayDetailActivity2, which also takes the episode lists of a detail page
     * already loaded (playDetail, may be null).
     */
    public static void playEpisode(Activity activity, String title, String cover, String animeLink, String link,
                                   boolean newPage, PlayDetail playDetail) {
        // Both pages get the same four extras, so a caller can switch newPage without changing
        // anything else.
        Intent intent = new Intent(activity, newPage ? NewPlayDetailActivity.class : PlayDetailActivity2.class)
                .putExtra("title", title)
                .putExtra("cover", cover)
                .putExtra("animeLink", animeLink)
                .putExtra("link", link);
        // When playDetail is null the extra is left out, not put as null.
        if (playDetail != null) intent.putExtra("playDetail", playDetail);
        activity.startActivity(intent);
    }

    /** A page in the app's own WebActivity. */
    public static void openWebPage(Activity activity, String title, String url) {
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra("title", title)
                .putExtra("url", url));
    }

    /** A page in the in-app browser (AgentWebActivity). */
    public static void openInBrowser(Activity activity, String title, String url) {
        activity.startActivity(new Intent(activity, AgentWebActivity.class)
                .putExtra("title", title)
                .putExtra("url", url));
    }

    /** The membership purchase page. */
    public static void openVipPage(Context context) {
        context.startActivity(new Intent(context, DonateActivity.class));
    }

    /**
     * Uses the app-wide context, so no activity is needed; the text replaces the current clip
     * under the label "text".
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) GsonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Opens the address (web, magnet, app scheme) in the app the system picks. When none can open
     * it, shows failMsg (unless empty) and returns false.
     */
    public static boolean openUrl(String url, String failMsg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the start work from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GsonUtils.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            if (StringUtils.isNotEmpty(failMsg)) ToastUtils.showError(failMsg);
            return false;
        }
    }

    /** The system share sheet with the text. */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser shows the picker every time, even when the user has a default app for plain
        // text.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static void openWeChat(Context context) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.showError("未安装微信");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The system page of this app's details, where permissions are granted. */
    public static void openAppSettings(Activity activity) {
        // A "package" URI naming this app's own package selects its details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Downloads the file with the system's DownloadManager into the public Download folder;
     * DownloadManagerReceiver opens it when it is done.
     */
    public static void downloadApk(Activity activity, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the URL's last path segment, without any query; a path ending in
        // app.apk saves as Download/app.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) manager.enqueue(request);
        ToastUtils.showInfo("开始下载...");
    }

    /** Starts the app again from its launcher screen, clearing every open screen. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK empties the current task before the launcher
            // screen starts in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // The calling page finishes even when no launch intent was found.
        activity.finish();
    }

    /** Whether the system is in dark mode. */
    public static boolean isNightMode(Context context) {
        // Masks out the night bits of uiMode, so both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // give false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isTablet(Context context) {
        // Size classes are ordered small < normal < large < xlarge, so large and xlarge screens
        // both count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Whether pages run under the status bar (Android 5+, see StatusBarUtil.setColor), so their
     * top bars need its height as padding.
     */
    public static boolean isStatusBarTranslucent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** In pixels; 0 when the system names no status bar height. */
    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static boolean hasNavigationBar() {
        Resources res = GsonUtils.getContext().getResources();
        // Reads the system's own boolean resource; when the system does not define it, the id is 0
        // and the answer is false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** In pixels; 0 when the system names no navigation bar height. */
    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    private static int systemDimen(String name) {
        Resources res = GsonUtils.getContext().getResources();
        // getIdentifier returns 0 for an unknown name, which maps to 0 pixels rather than an
        // exception.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** A player page keeps the screen on. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Hides the status bar when it shows, shows it when hidden. */
    public static void toggleStatusBar(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Reads the current flags so each call flips the state; two calls leave the bar as it was.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Registers an open player page; its key is handed back to releasePage when it closes. */
    public static synchronized String getPageKey() {
        // A random UUID, so keys from different pages do not collide.
        String key = UUID.randomUUID().toString();
        openPages.add(key);
        return key;
    }

    public static synchronized void releasePage(String key) {
        // Removing a key that was never handed out, or was already released, does nothing.
        openPages.remove(key);
    }
}
