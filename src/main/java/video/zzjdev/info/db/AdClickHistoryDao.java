/*
 * Maps ClickRecord onto the AD_CLICK_HISTORY table through greenDAO, with the text date as primary
 * key and a text column of click ids. bindValues writes an entity's fields into insert and update
 * statements. The readEntity and readKey methods rebuild entities and keys from a cursor row.
 * DaoMaster calls createTable and dropTable when the schema is built or reset.
 */
package video.zzjdev.info.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import video.zzjdev.info.mvp.model.entity.ClickRecord;

/**
 * One ClickRecord per day, keyed by the date: the ids of the ads clicked that day, joined.
 */
public class AdClickHistoryDao extends AbstractDao<ClickRecord, String> {

    public static final String TABLENAME = "AD_CLICK_HISTORY";

    /**
     * Each Property's ordinal is its column position: cursor reads use offset + ordinal, and
     * statement binds use ordinal + 1.
     */
    public static class Properties {
        public final static Property Date = new Property(0, String.class, "date", true, "DATE");
        public final static Property ClickIds = new Property(1, String.class, "clickIds", false, "CLICK_IDS");
    }


    public AdClickHistoryDao(DaoConfig config) {
        super(config);
    }

    public AdClickHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_CLICK_HISTORY\" (" + //
                "\"DATE\" TEXT PRIMARY KEY NOT NULL ," + // 0: date
                "\"CLICK_IDS\" TEXT);"); // 1: clickIds
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_CLICK_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClickRecord entity) {
        // Clearing first means a null field stays unbound and is written as NULL instead of
        // keeping a value from the statement's previous use. A null date therefore reaches the NOT
        // NULL primary key and the insert fails.
        stmt.clearBindings();

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(1, date);
        }

        String clickIds = entity.getClickIds();
        if (clickIds != null) {
            stmt.bindString(2, clickIds);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; both must
     * stay in step with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClickRecord entity) {
        stmt.clearBindings();

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(1, date);
        }

        String clickIds = entity.getClickIds();
        if (clickIds != null) {
            stmt.bindString(2, clickIds);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is read from offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ClickRecord readEntity(Cursor cursor, int offset) {
        ClickRecord entity = new ClickRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // date
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // clickIds
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClickRecord entity, int offset) {
        entity.setDate(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClickIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * The rowId from SQLite is ignored because the key is the date text the entity already holds.
     */
    @Override
    protected final String updateKeyAfterInsert(ClickRecord entity, long rowId) {
        return entity.getDate();
    }

    @Override
    public String getKey(ClickRecord entity) {
        if (entity != null) {
            return entity.getDate();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity.
     */
    @Override
    public boolean hasKey(ClickRecord entity) {
        return entity.getDate() != null;
    }

    /**
     * Returning true tells AbstractDao that ClickRecord objects can be changed in place, as the
     * readEntity overload that takes an entity does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
