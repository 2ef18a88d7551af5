/*
 * Wraps SharedPreferences files behind one cached SpUtils per file name, created lazily by
 * getInstance() and kept in a static map for the life of the process. Each typed put, remove and
 * clear opens a new editor and writes with apply() or commit() depending on the flag, and the
 * overloads without a flag use apply(). Typed getters pass straight through with the caller's
 * default, and get(key) returns an empty string for a missing key.
 */
package video.zzjdev.info.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public final class SpUtils {

    private SharedPreferences preferences;
    /**
     * Keyed by preference file name, so each file gets at most one wrapper once it has been
     * created.
     */
    private static ConcurrentHashMap<String, SpUtils> instances = new ConcurrentHashMap<>();

    public static SpUtils getInstance() {
        return getInstance("");
    }

    public static SpUtils getInstance(String name) {
        // A null, empty or whitespace-only name maps to the default file, so getInstance() and
        // getInstance("  ") return the same wrapper.
        if (isBlank(name)) name = "spUtils";
        SpUtils spUtils = instances.get(name);
        if (spUtils == null) {
            spUtils = new SpUtils(name);
            instances.put(name, spUtils);
        }
        return spUtils;
    }

    private SpUtils(String name) {
        // MODE_PRIVATE keeps the file readable and writable by this app only.
        preferences = GsonUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    public void put(String key, String value, boolean commit) {
        // commit() writes to disk on the calling thread, while apply() updates memory at once and
        // writes in the background.
        if (commit) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public String get(String key) {
        return get(key, "");
    }

    /**
     * As with every typed getter here, SharedPreferences throws ClassCastException if the key
     * holds a value of another type, for example an int stored under a key read as a String.
     */
    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, int value) {
        put(key, value, false);
    }

    public void put(String key, int value, boolean commit) {
        if (commit) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void put(String key, long value) {
        put(key, value, false);
    }

    public void put(String key, long value, boolean commit) {
        if (commit) {
            preferences.edit().putLong(key, value).commit();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public long get(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void put(String key, float value) {
        put(key, value, false);
    }

    public void put(String key, float value, boolean commit) {
        if (commit) {
            preferences.edit().putFloat(key, value).commit();
        } else {
            preferences.edit().putFloat(key, value).apply();
        }
    }

    public float get(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void put(String key, boolean value) {
        put(key, value, false);
    }

    public void put(String key, boolean value, boolean commit) {
        if (commit) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean commit) {
        if (commit) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().remove(key).apply();
        }
    }


    public void clear() {
        clear(false);
    }

    /**
     * Removes every key in this one file only; files of other instances stay as they are.
     */
    public void clear(boolean commit) {
        if (commit) {
            preferences.edit().clear().commit();
        } else {
            preferences.edit().clear().apply();
        }
    }


    /**
     * Returns true for null, empty or all-whitespace text by Character.isWhitespace, so a tab and
     * a space count as blank while " a" does not.
     */
    private static boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
