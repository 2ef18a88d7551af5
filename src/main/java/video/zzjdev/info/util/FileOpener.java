/*
 * Both entry points work out a MIME type and share open, which starts the view intent from the
 * context held by GsonUtils, so GsonUtils.init must have run first.
 */
package video.zzjdev.info.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Hands a downloaded file to the app the system picks for its type (an APK goes to the
 * installer).
 */
public class FileOpener {

    /** A content:// Uri, e.g. from the app's FileProvider. */
    public static void openUri(Uri uri) {
        open(uri, GsonUtils.getContext().getContentResolver().getType(uri));
    }

    public static void openPath(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        open(Uri.fromFile(new File(path)), type);
    }

    private static void open(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        GsonUtils.getContext().startActivity(intent);
    }
}
