/*
 * Converts dp and sp values to whole pixels using the display metrics of the context GsonUtils
 * provides.
 */
package video.zzjdev.info.util;

public final class DisplayUtils {

    public static int dp(float dpValue) {
        final float scale = GsonUtils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp(float spValue) {
        final float fontScale = GsonUtils.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
