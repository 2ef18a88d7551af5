/*
 * Tests DocumentLoader against a MockWebServer on the local machine. Each test queues canned
 * responses, loads an address built with server.url and blocks on the first jsoup Document the
 * loader emits. It then checks that Document and the request the server recorded. The tests cover
 * following a redirect, form POST encoding, picking the charset, and turning an error status into
 * an error.
 */
package video.zzjdev.info.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class DocumentLoaderTest {

    private MockWebServer server;

    /**
     * A new server for each test, shut down after it, so queued responses and recorded requests
     * never carry over from one test to the next.
     */
    @Before
    public void start() throws IOException {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    @Test
    public void getParsesThePageWithLinksAgainstTheFinalAddress() throws Exception {
        // The relative link "1.html" resolves against the redirected "/anime/12/" to
        // "/anime/12/1.html". Resolved against the requested "/a/12", it would have given
        // "/a/1.html".
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/anime/12/"));
        server.enqueue(new MockResponse().setBody("<html><head><title>Detail</title></head>"
                + "<body><a href=\"1.html\">EP1</a></body></html>"));

        Document doc = DocumentLoader.load(server.url("/a/12").toString()).blockingFirst();

        assertEquals("Detail", doc.title());
        assertEquals(server.url("/anime/12/1.html").toString(), doc.selectFirst("a").absUrl("href"));
        // takeRequest returns the first request recorded, the one that was answered with the 302.
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void postSendsTheFormKeepingPreEncodedValues() throws Exception {
        server.enqueue(new MockResponse().setBody("<p>ok</p>"));
        // A LinkedHashMap keeps the insertion order, and the exact body string asserted below
        // depends on that order.
        Map<String, Object> fields = new LinkedHashMap<>();
        // An already percent-encoded value is expected in the body exactly as written, not encoded
        // a second time.
        fields.put("searchWord", "%C4%A7");
        fields.put("keyboard", "进击 的");
        fields.put("tempid", 1);

        Document doc = DocumentLoader.load(server.url("/search.php").toString(), fields).blockingFirst();

        assertEquals("ok", doc.selectFirst("p").text());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The Chinese text goes out as UTF-8 percent escapes, with the space as %20 rather than
        // "+", and the Integer 1 as "1".
        assertEquals("searchWord=%C4%A7&keyboard=%E8%BF%9B%E5%87%BB%20%E7%9A%84&tempid=1",
                request.getBody().readUtf8());
    }

    @Test
    public void charsetComesFromTheHeaderElseFromThePage() {
        Charset gbk = Charset.forName("GBK");
        // Both bodies are GBK bytes, which do not decode as UTF-8. The first response names its
        // charset in the header; the second names it only in a meta tag, with the header giving
        // none.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=GBK")
                .setBody(new Buffer().write("<p>动漫</p>".getBytes(gbk))));
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html")
                .setBody(new Buffer().write(("<html><head><meta charset=\"gb2312\"></head>"
                        + "<body><p>漫画</p></body></html>").getBytes(gbk))));

        assertEquals("动漫", DocumentLoader.load(server.url("/h").toString()).blockingFirst().selectFirst("p").text());
        assertEquals("漫画", DocumentLoader.load(server.url("/m").toString()).blockingFirst().selectFirst("p").text());
    }

    @Test
    public void anErrorStatusIsAnError() {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<p>missing</p>"));

        // test() subscribes, and awaitDone waits up to five seconds in case the load finishes on
        // another thread. The 404 is expected as an IOException even though it carries an HTML
        // body.
        DocumentLoader.load(server.url("/gone").toString()).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
                .assertError(IOException.class);
    }
}
