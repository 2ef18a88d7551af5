/*
 * Both openGallery variants send the same pick intent, so the result reaches onActivityResult of
 * whichever Activity or Fragment started it. createCacheUri names a file in the cache folder, and
 * getFilePath turns a returned Uri back into a path.
 */
package video.zzjdev.info.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Picking an image from the gallery (answered with request code 1001) and the files the cropper
 * writes.
 */
public class FileHelper {

    public static final int REQUEST_PICK_IMAGE = 1001;

    public static void openGallery(Activity activity) {
        activity.startActivityForResult(pickImage(), REQUEST_PICK_IMAGE);
    }

    public static void openGallery(Fragment fragment) {
        fragment.startActivityForResult(pickImage(), REQUEST_PICK_IMAGE);
    }

    private static Intent pickImage() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    /** A file:// Uri for the name in the app's cache folder. */
    public static Uri createCacheUri(Context context, String name) {
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }

    /** The file path behind a file:// or media content:// Uri; null when it has none. */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return null;
    }
}
