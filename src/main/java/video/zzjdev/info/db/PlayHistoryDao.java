/*
 * Maps PlayHistory entities to rows of a three-column table keyed by link text, with duration and
 * total as non-null integers. Writes bind the entity fields into statement slots 1 to 3 in column
 * order. Reads take the same columns from a cursor starting at a given offset. The key is always
 * the link string, never the SQLite row id.
 */
package video.zzjdev.info.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import video.zzjdev.info.mvp.model.entity.PlayHistory;

public class PlayHistoryDao extends AbstractDao<PlayHistory, String> {

    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * Each property's ordinal is the cursor offset used by the read methods, and ordinal plus one
     * is the bind slot used by the write methods.
     */
    public static class Properties {
        public final static Property Link = new Property(0, String.class, "link", true, "LINK");
        public final static Property Duration = new Property(1, long.class, "duration", false, "DURATION");
        public final static Property Total = new Property(2, long.class, "total", false, "TOTAL");
    }


    public PlayHistoryDao(DaoConfig config) {
        super(config);
    }

    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing PLAY_HISTORY table is left untouched instead of making
        // the statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_HISTORY\" (" +
                "\"LINK\" TEXT PRIMARY KEY NOT NULL ," + // 0: link
                "\"DURATION\" INTEGER NOT NULL ," + // 1: duration
                "\"TOTAL\" INTEGER NOT NULL );"); // 2: total
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayHistory entity) {
        // Clearing first matters because a null link skips slot 1; without it the statement would
        // still carry the previous entity's link.
        stmt.clearBindings();

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayHistory entity) {
        stmt.clearBindings();

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getTotal());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL link column reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PlayHistory readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset+1 and offset+2, so a cursor with other columns in
        // front must pass the index of the link column as offset.
        PlayHistory entity = new PlayHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // link
                cursor.getLong(offset + 1), // duration
                cursor.getLong(offset + 2) // total
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayHistory entity, int offset) {
        entity.setLink(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDuration(cursor.getLong(offset + 1));
        entity.setTotal(cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(PlayHistory entity, long rowId) {
        return entity.getLink();
    }

    @Override
    public String getKey(PlayHistory entity) {
        if (entity != null) {
            return entity.getLink();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlayHistory entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getLink() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


}
