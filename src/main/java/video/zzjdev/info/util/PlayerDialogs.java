/*
 * show builds and displays the dialog at once. Only the positive button acts, and it looks up the
 * launch intent when pressed rather than when the dialog opens.
 */
package video.zzjdev.info.util;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

/**
 * The "mine" page's download entry (shown when the download app is installed): a dialog that opens
 * the download app.
 */
public class PlayerDialogs {

    private static final String DOWNLOAD_APP = "info.sampledev.superdownload";

    public static void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("离线下载")
                .setMessage("视频下载由下载助手完成, 是否打开下载助手查看下载任务?")
                .setPositiveButton("打开", (dialog, which) -> {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(DOWNLOAD_APP);
                    // A null launch intent means the app is gone or has no launcher entry, so an
                    // error toast replaces the start.
                    if (intent == null) {
                        ToastUtils.showError("未安装下载助手");
                        return;
                    }
                    context.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
