/*
 * Maps one stored theme index (default 0, in the default store) to an app style, a play-page
 * style, a display name and a toolbar colour. Each getter switches on the index in the same 0 to 9
 * order, so one index has to mean the same theme in every switch.
 */
package video.zzjdev.info.util.account;

import android.content.Context;

import video.zzjdev.info.R;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.SpUtils;

public class ThemeSettings {

    public static void setTheme(int theme) {
        // There is no range check here; the getters handle an unknown value through their default
        // branch.
        SpUtils.getInstance().put("THEME", theme);
    }

    public static int getTheme() {
        return SpUtils.getInstance().get("THEME", 0);
    }

    public static boolean isDarkMode(Context context) {
        // True only when the system is in night mode and the saved index is 9; either condition
        // alone gives false.
        return ActivityNavigator.isNightMode(context) && getTheme() == 9;
    }

    public static int getThemeRes() {
        // default shares case 0, so an index outside 0 to 9, for example 12, gives the default
        // style.
        switch (getTheme()) {
            default:
            case 0:
                return R.style.AppTheme_Default;
            case 1:
                return R.style.AppTheme_Pink;
            case 2:
                return R.style.AppTheme_Green;
            case 3:
                return R.style.AppTheme_Red;
            case 4:
                return R.style.AppTheme_Cyan;
            case 5:
                return R.style.AppTheme_Orange;
            case 6:
                return R.style.AppTheme_Purple;
            case 7:
                return R.style.AppTheme_Brown;
            case 8:
                return R.style.AppTheme_Gray;
            case 9:
                return R.style.AppTheme_Black;
        }
    }

    public static int getPlayerThemeRes() {
        // Follows the same index order as getThemeRes; for example, 3 gives PlayTheme_Red where
        // getThemeRes gives AppTheme_Red.
        switch (getTheme()) {
            case 0:
                return R.style.PlayTheme_Default;
            case 1:
                return R.style.PlayTheme_Pink;
            case 2:
                return R.style.PlayTheme_Green;
            case 3:
                return R.style.PlayTheme_Red;
            case 4:
                return R.style.PlayTheme_Cyan;
            case 5:
                return R.style.PlayTheme_Orange;
            case 6:
                return R.style.PlayTheme_Purple;
            case 7:
                return R.style.PlayTheme_Brown;
            case 8:
                return R.style.PlayTheme_Gray;
            case 9:
                return R.style.PlayTheme_Black;
            default:
                return R.style.AppTheme_Default;
        }
    }

    public static String getThemeName() {
        // Out-of-range indexes fall through to the name of case 0, as in getThemeRes.
        switch (getTheme()) {
            default:
            case 0:
                return "默认蓝";
            case 1:
                return "哔哩粉";
            case 2:
                return "酷安绿";
            case 3:
                return "姨妈红";
            case 4:
                return "水鸭青";
            case 5:
                return "伊藤诚";
            case 6:
                return "基佬紫";
            case 7:
                return "古铜棕";
            case 8:
                return "低调灰";
            case 9:
                return "炫酷黑";
        }
    }

    public static int getThemeColorRes() {
        // Uses the same fall-back to case 0; for example, index 8 gives colorToolbar_gray.
        switch (getTheme()) {
            default:
            case 0:
                return R.color.colorToolbar;
            case 1:
                return R.color.colorToolbar_pink;
            case 2:
                return R.color.colorToolbar_green;
            case 3:
                return R.color.colorToolbar_red;
            case 4:
                return R.color.colorToolbar_cyan;
            case 5:
                return R.color.colorToolbar_orange;
            case 6:
                return R.color.colorToolbar_purple;
            case 7:
                return R.color.colorToolbar_brown;
            case 8:
                return R.color.colorToolbar_gray;
            case 9:
                return R.color.colorToolbar_black;
        }
    }

}
