/*
 * init must run before any other method except getInstance, because every other method reads the
 * stored context. The Gson instance exists as soon as the class loads. The database session is
 * opened on the first request and reused after that.
 */
package video.zzjdev.info.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;

import video.zzjdev.info.db.DaoMaster;
import video.zzjdev.info.db.DaoSession;
import video.zzjdev.info.db.DidiOpenHelper;

/**
 * The app's process-wide singletons, set up once by {@link #init(Context)} from the Application:
 * its context, the shared Gson, the local database session and the device seed.
 */
public class GsonUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static final Gson gson = new Gson();

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The application context outlives any Activity, so holding it statically keeps no screen
        // alive. The passed context is kept only when it returns no application context.
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Gson getInstance() {
        return gson;
    }

    private static DaoSession daoSession;

    /** The session of the app's database (play positions, comic positions, ad clicks), opened once. */
    public static synchronized DaoSession getDaoSession() {
        // Synchronizing on the class keeps two threads from both seeing null and opening two
        // sessions.
        if (daoSession == null) {
            daoSession = new DaoMaster(new DidiOpenHelper(context, "didi.db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    /** The app's cache folder, e.g. /data/data/PACKAGE/cache. */
    public static String getCachePath() {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * This device's ANDROID_ID, the seed of the device id sent to the app's server; "" when the
     * system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceSeed() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
