/*
 * Only a file under a root the FileProvider's path configuration exposes gets a Uri; for any other
 * file, getUriForFile throws IllegalArgumentException.
 */
package video.zzjdev.info.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    /**
     * A content:// Uri for a file of the given MIME type, from the app's FileProvider
     * (authority PACKAGE.fileprovider), for handing the file to other apps.
     */
    public static Uri getUri(Context context, String type, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
