/*
 * getFileSize and deleteDir walk a folder tree recursively through private helpers, and formatSize
 * turns a byte count into display text.
 */
package video.zzjdev.info.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes and removal of cache files and folders.
 */
public class TimeUtil {

    /** Bytes of a file, or of everything in a folder; 0 when the path does not exist. */
    public static long getFileSize(String path) {
        return path == null ? 0 : size(new File(path));
    }

    private static long size(File file) {
        // A missing path is not a file and lists nothing, so it adds 0. A folder whose listing
        // fails also counts 0.
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) total += size(child);
        }
        return total;
    }

    /** e.g. "0KB", "512.5KB", "12.3MB", "1.05GB". */
    public static String formatSize(long bytes) {
        DecimalFormat format = new DecimalFormat("#.##");
        double kb = bytes / 1024.0;
        // 1048575 bytes stays in KB and rounds to "1024KB", and 1048576 bytes gives "1MB".
        if (kb < 1024) return format.format(kb) + "KB";
        double mb = kb / 1024;
        if (mb < 1024) return format.format(mb) + "MB";
        return format.format(mb / 1024) + "GB";
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDir(String path) {
        if (path != null) delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            // Children are deleted first because File.delete removes only an empty folder. A
            // failed delete is not reported.
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
