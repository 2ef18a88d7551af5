/*
 * Opens the app database through the generated development helper, but on a schema version change
 * it only creates tables that are missing, leaving existing tables and their rows as they are.
 */
package video.zzjdev.info.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DidiOpenHelper extends DaoMaster.DevOpenHelper {

    public DidiOpenHelper(Context context, String name) {
        super(context, name);
    }

    public DidiOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }

}
