/*
 * Broadcast receiver for the system download manager. A notification click only prints the clicked
 * ids. A completed download is looked up by id; on success the file is opened through FileOpener,
 * as a FileProvider content URI on API 24 and above and as a plain path below that. Any exception
 * in that path is printed and swallowed.
 */
package video.zzjdev.info.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;

/**
 * 监听系统下载管理器的通知点击与下载完成广播
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){
            System.out.println("用户点击了通知");
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            System.out.println("ids: "+ Arrays.toString(ids));
        }else if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
            System.out.println("下载完成");
            try {
                // Falls back to -1 when the extra is absent; the query then matches no row and the
                // cursor is simply closed.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                System.out.println("id: "+ id);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Greater than 23 means API 24 or newer, where the file is handed on as a
                        // content URI rather than a path.
                        if (Build.VERSION.SDK_INT > 23) {
                            // Android 7.0 及以上安卓版本进行调用
                            String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // The authority is the package name plus ".fileprovider" and must
                            // match a FileProvider declared in the manifest; the local URI is
                            // parsed to get a File path.
                            Uri uri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".fileprovider",new File(Uri.parse(filePath).getPath()));
                            System.out.println("下载成功, 打开文件, 文件路径: "+ filePath);
                            // The cursor is closed in each branch before the file is opened or the
                            // method ends.
                            c.close();
                            FileOpener.openUri(uri);
                        }else {
                            String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            System.out.println("下载成功, 打开文件, 文件路径: "+ filePath);
                            c.close();
                            FileOpener.openPath(filePath);
                        }
                    }else {
                        c.close();
                    }
                }else {
                    c.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
