/*
 * Shared setup for the page parser tests, run under Robolectric with a plain Application. Before
 * each test the app context is given to GsonUtils, because the parsers read their search filters
 * from stored preferences. page loads a fixture into a jsoup Document, and parser asks
 * WebParse.getInstance for a link and asserts the class it returned, so a wrong routing fails
 * early with the link in the message.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import video.zzjdev.info.util.GsonUtils;

/**
 * Base of the parser tests: the parsers read their search filters from the app's preferences, so
 * the app context is set up as the Application does; pages come from src/test/resources/pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class PageParseTest {

    @Before
    public void initContext() {
        // This runs before every test, so the preferences read by a parser are always set up
        // against the current Robolectric application.
        GsonUtils.init(RuntimeEnvironment.getApplication());
    }

    static Document page(String name) {
        try (InputStream in = PageParseTest.class.getResourceAsStream("/pages/" + name)) {
            // The base URI is empty, so the document itself carries no site address; any absolute
            // link the tests expect has to come from the link given to the parser.
            return Jsoup.parse(in, "UTF-8", "");
        } catch (IOException e) {
            // A read or close failure becomes an AssertionError that names the fixture, so the
            // tests need no throws clause.
            throw new AssertionError(name, e);
        }
    }

    /** The parser that getInstance picks for link, checked to be of the given class. */
    static <T extends WebParse> T parser(String link, Class<T> type) {
        // getInstance returns null for an unknown host, as WebParseTest shows.
        WebParse parse = WebParse.getInstance(link);
        // isInstance is false for null, so an unrouted link fails here with a message such as
        // "<link> -> null" instead of a later NullPointerException.
        assertTrue(link + " -> " + parse, type.isInstance(parse));
        return type.cast(parse);
    }
}
