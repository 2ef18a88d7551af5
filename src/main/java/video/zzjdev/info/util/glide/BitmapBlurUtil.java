/*
 * Blurs in two passes of a sliding window sum: blurLine runs over every row from pixels into temp,
 * then over every column from temp back into pixels. clamp supplies the repeated edge pixels
 * whenever the window runs past either end.
 */
package video.zzjdev.info.util.glide;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the average of the pixels within radius of it, first along rows,
 * then along columns, with edge pixels repeated past the border.
 */
public class BitmapBlurUtil {

    /**
     * Blurs into the source when it may be reused and is mutable, otherwise into a copy; a radius
     * below 1 leaves the pixels as they are.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // setPixels needs a mutable bitmap; when getConfig gives null, the copy falls back to
        // ARGB_8888.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source
                : source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) blurLine(pixels, temp, y * w, 1, w, radius);
        // Reads the row results held in temp, so it must run after the row pass.
        for (int x = 0; x < w; x++) blurLine(temp, pixels, x, w, h, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One row or column: count pixels from start, step apart. */
    private static void blurLine(int[] src, int[] dst, int start, int step, int count, int radius) {
        int window = radius * 2 + 1;
        long a = 0, r = 0, g = 0, b = 0;
        // With radius 1 over channel values 10, 20, 30, 40, positions -1, 0 and 1 clamp to 10, 10
        // and 20. That sums to 40, so output 0 is 40 / 3 = 13.
        for (int i = -radius; i <= radius; i++) {
            int p = src[start + clamp(i, count) * step];
            a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
        }
        for (int i = 0; i < count; i++) {
            dst[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                    | (int) (g / window) << 8 | (int) (b / window);
            // Slide the window by dropping position i - radius and adding i + radius + 1. In the
            // example, output 1 is (40 - 10 + 30) / 3 = 20.
            int out = src[start + clamp(i - radius, count) * step];
            int in = src[start + clamp(i + radius + 1, count) * step];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int count) {
        return i < 0 ? 0 : (i >= count ? count - 1 : i);
    }
}
