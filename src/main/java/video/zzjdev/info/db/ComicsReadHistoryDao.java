/*
 * Maps ComicsReadHistory onto the COMICS_READ_HISTORY table through greenDAO. The comic's link is
 * the text primary key, with a nullable detail link and a required integer page. bindValues writes
 * an entity into insert and update statements, and readEntity and readKey rebuild it from a cursor
 * row starting at a given offset. DaoMaster creates and drops the table together with the other
 * DAOs' tables.
 */
package video.zzjdev.info.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import video.zzjdev.info.mvp.model.entity.ComicsReadHistory;

/**
 * Reading position per comic, keyed by the comic's link.
 */
public class ComicsReadHistoryDao extends AbstractDao<ComicsReadHistory, String> {

    public static final String TABLENAME = "COMICS_READ_HISTORY";

    /**
     * Ordinals give the column positions used both for cursor offsets and, plus one, for statement
     * bind indexes; Page is a primitive int, which is why its column is NOT NULL.
     */
    public static class Properties {
        public final static Property Link = new Property(0, String.class, "link", true, "LINK");
        public final static Property DetailLink = new Property(1, String.class, "detailLink", false, "DETAIL_LINK");
        public final static Property Page = new Property(2, int.class, "page", false, "PAGE");
    }


    public ComicsReadHistoryDao(DaoConfig config) {
        super(config);
    }

    public ComicsReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMICS_READ_HISTORY\" (" + //
                "\"LINK\" TEXT PRIMARY KEY NOT NULL ," + // 0: link
                "\"DETAIL_LINK\" TEXT," + // 1: detailLink
                "\"PAGE\" INTEGER NOT NULL );"); // 2: page
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMICS_READ_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicsReadHistory entity) {
        // Clearing first keeps a null link or detailLink as NULL instead of a value from the
        // statement's previous use. A null link fails against the NOT NULL primary key.
        stmt.clearBindings();

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }

        String detailLink = entity.getDetailLink();
        if (detailLink != null) {
            stmt.bindString(2, detailLink);
        }
        // page is a primitive int, so it is always bound; a page of 12 is stored as the long 12 in
        // the INTEGER column.
        stmt.bindLong(3, entity.getPage());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the two
     * must keep the same column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicsReadHistory entity) {
        stmt.clearBindings();

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }

        String detailLink = entity.getDetailLink();
        if (detailLink != null) {
            stmt.bindString(2, detailLink);
        }
        stmt.bindLong(3, entity.getPage());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ComicsReadHistory readEntity(Cursor cursor, int offset) {
        // getInt is called without a null check because PAGE is NOT NULL and the entity field is
        // an int.
        ComicsReadHistory entity = new ComicsReadHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // link
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // detailLink
                cursor.getInt(offset + 2) // page
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ComicsReadHistory entity, int offset) {
        entity.setLink(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDetailLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPage(cursor.getInt(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(ComicsReadHistory entity, long rowId) {
        // The rowId is ignored because the key is the link text the entity already holds.
        return entity.getLink();
    }

    @Override
    public String getKey(ComicsReadHistory entity) {
        if (entity != null) {
            return entity.getLink();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComicsReadHistory entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getLink() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that ComicsReadHistory objects can be changed in place,
        // as the readEntity overload that takes an entity does.
        return true;
    }

}
