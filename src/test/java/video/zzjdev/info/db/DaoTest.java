/*
 * Exercises the greenDAO storage: play-position history, the daily ad-click limit, and the schema
 * upgrade. Each test opens a helper on a dao-test.db file and closes it afterwards. The first two
 * tests go through the app-wide session from GsonUtils; the upgrade test builds its own DaoMaster
 * on the helper's database. session.clear is called before the final reads, so the results come
 * from the table and not from cached entities.
 */
package video.zzjdev.info.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.greenrobot.greendao.database.Database;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.zzjdev.info.mvp.model.entity.ComicsReadHistory;
import video.zzjdev.info.mvp.model.entity.PlayHistory;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.GsonUtils;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private DidiOpenHelper helper;
    private Database db;

    @Before
    public void open() {
        // A named database file in the Robolectric app; a new helper is opened for each test and
        // closed after it.
        helper = new DidiOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db");
        db = helper.getWritableDb();
    }

    @After
    public void close() {
        helper.close();
    }

    @Test
    public void playResumeReadsTheLastSavedPosition() {
        GsonUtils.init(RuntimeEnvironment.getApplication());
        DaoSession session = GsonUtils.getDaoSession();
        // Both inserts use the same play link as key, so insertOrReplace overwrites 5000 with
        // 61000 and keeps a single row.
        session.getPlayHistoryDao().insertOrReplace(new PlayHistory("https://site.example/play/1-1.html", 5000, 1440000));
        session.getPlayHistoryDao().insertOrReplace(new PlayHistory("https://site.example/play/1-1.html", 61000, 1440000));

        // without the session's cached entities the load reads the table
        session.clear();
        PlayHistory history = session.getPlayHistoryDao().load("https://site.example/play/1-1.html");
        // The last saved position wins: 61000, with the total of 1440000 unchanged.
        assertEquals(61000, history.getDuration());
        assertEquals(1440000, history.getTotal());
        // A link that was never saved loads as null.
        assertNull(session.getPlayHistoryDao().load("https://site.example/play/1-2.html"));
    }

    @Test
    public void thirdAdClickOfTheDayReachesTheLimit() {
        GsonUtils.init(RuntimeEnvironment.getApplication());
        // Earlier clicks are deleted first, so this test starts from zero for the day.
        GsonUtils.getDaoSession().getAdClickHistoryDao().deleteAll();
        AdManager.recordClick("1000000000000001");
        AdManager.recordClick("1000000000000002");
        // Two clicks stay under the limit.
        assertFalse(AdManager.isClickLimitReached());

        // The third click repeats an earlier id and still reaches the limit, so clicks are
        // counted, not distinct ids.
        AdManager.recordClick("1000000000000001");
        // Clearing the session makes the limit check read the stored rows.
        GsonUtils.getDaoSession().clear();
        assertTrue(AdManager.isClickLimitReached());
    }

    @Test
    public void upgradeKeepsRowsAndCreatesMissingTables() {
        new DaoMaster(db).newSession().getPlayHistoryDao().insert(new PlayHistory("a", 1, 2));
        // Dropping ComicsReadHistory makes the database look like an older schema that lacks that
        // table.
        ComicsReadHistoryDao.dropTable(db, false);

        // The upgrade runs from version 1 to 2 on that database; the row inserted above must
        // survive it.
        helper.onUpgrade(db, 1, 2);

        DaoSession session = new DaoMaster(db).newSession();
        assertEquals(1, session.getPlayHistoryDao().load("a").getDuration());
        session.getComicsReadHistoryDao().insertOrReplace(new ComicsReadHistory("c", "c/2", 7));
        // The recreated table accepts a row and returns its page, 7.
        assertEquals(7, session.getComicsReadHistoryDao().load("c").getPage());
    }
}
