/*
 * Plain JVM checks, with no Android runtime, of small static helpers. They cover resolving and
 * splitting URLs, emptiness tests on any object, date parsing and weekday numbering, header value
 * encoding, device id encoding, and running a page script through JSEngine to get its last value.
 */
package video.zzjdev.info.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

public class UtilRulesTest {

    @Test
    public void resolveTurnsPageLinksIntoAddresses() {
        assertEquals("https://a.example/img/1.jpg", UrlResolver.resolve("https://a.example", "/img/1.jpg"));
        // A bare relative name replaces the base's last segment, "2.html", so it keeps the
        // "/show/" directory.
        assertEquals("https://a.example/show/1.jpg", UrlResolver.resolve("https://a.example/show/2.html", "1.jpg"));
        // A link starting with "//" takes its scheme from the base, here http.
        assertEquals("http://cdn.example/1.jpg", UrlResolver.resolve("http://a.example", "//cdn.example/1.jpg"));
        assertEquals("https://b.example/1.jpg", UrlResolver.resolve("https://a.example", "https://b.example/1.jpg"));
        // A null base gives the link back unchanged, and a null link gives "".
        assertEquals("/1.jpg", UrlResolver.resolve(null, "/1.jpg"));
        assertEquals("", UrlResolver.resolve("https://a.example", null));
    }

    @Test
    public void baseUrlIsSchemeHostAndPort() {
        // The path and query are dropped, while an explicit port is kept.
        assertEquals("http://127.0.0.1:8081", UrlUtils.extractBaseUrl("http://127.0.0.1:8081/account/vip?uid=1"));
        assertEquals("https://a.example", UrlUtils.extractBaseUrl("https://a.example"));
        // Input with no scheme and host yields "" rather than null.
        assertEquals("", UrlUtils.extractBaseUrl("/relative/path"));
        assertEquals("", UrlUtils.extractBaseUrl(null));
    }

    @Test
    public void paramsComeFromTheQueryOrAFormBody() {
        // The pairs come from after the "?", the "#top" fragment is kept out of the last value,
        // and each value is URL-decoded.
        Map<String, String> params = UrlUtils.parseParams("https://a.example/play?playid=3&url=https%3A%2F%2Fv.example%2F1.m3u8#top");
        assertEquals("3", params.get("playid"));
        assertEquals("https://v.example/1.m3u8", params.get("url"));
        // With no "?", this string is read as a form body, and a key without "=", such as flag,
        // maps to "". Yet at the last assertion, an address with no query yields no pairs at all.
        Map<String, String> form = UrlUtils.parseParams("wd=%E5%AD%97&page=2&flag");
        assertEquals("字", form.get("wd"));
        assertEquals("2", form.get("page"));
        assertEquals("", form.get("flag"));
        assertTrue(UrlUtils.parseParams("https://a.example/list").isEmpty());
    }

    @Test
    public void emptyMeansNullOrNoContent() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty(new ArrayList<>()));
        assertTrue(StringUtils.isEmpty(Collections.emptyMap()));
        assertTrue(StringUtils.isEmpty(new String[0]));
        assertFalse(StringUtils.isEmpty(new String[]{"1.2.3.4"}));
        // isEmpty takes any object: an empty array or collection counts as empty, but a number,
        // even 0, does not.
        assertFalse(StringUtils.isEmpty(0));
        assertTrue(StringUtils.isBlank("  "));
        assertFalse(StringUtils.isNotBlank(null));
    }

    @Test
    public void datesParseByDayOrByTimeAndBadTextIsZero() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the expected value is exactly
        // local midnight. getInstance() alone would carry the current time of day.
        day.clear();
        day.set(2100, Calendar.JANUARY, 1);
        assertEquals(day.getTimeInMillis(), DateUtils.parseDate("2100-01-01"));
        // The one-argument form is expected to keep only the day, dropping the time that follows
        // it.
        assertEquals(day.getTimeInMillis(), DateUtils.parseDate("2100-01-01 12:30:00"));
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 30);
        // Given DateUtils.DATE_FORMAT, the time of day is kept, so 12:30 must be added to the
        // expected value.
        assertEquals(day.getTimeInMillis(), DateUtils.parseDate("2100-01-01 12:30:00", DateUtils.DATE_FORMAT));
        // Text that does not parse, and null, both give 0 rather than an exception.
        assertEquals(0, DateUtils.parseDate("never"));
        assertEquals(0, DateUtils.parseDate(null));
    }

    @Test
    public void weekDaysRunFromMondayOneToSundaySeven() {
        Calendar monday = Calendar.getInstance();
        // The day set here is a Monday. Adding six days reaches Sunday, which is expected as 7,
        // whereas Calendar's own DAY_OF_WEEK numbers Sunday 1 and Monday 2.
        monday.set(2024, Calendar.SEPTEMBER, 30);
        assertEquals(1, DateUtils.getWeekDay(monday.getTime()));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(7, DateUtils.getWeekDay(monday.getTime()));
    }

    @Test
    public void headerEncodingKeepsJsonMeaningAndAsciiAsIs() {
        assertEquals("1700000000000", HeaderValueEncoder.encode("1700000000000"));
        String json = "{\"title\":\"进击的巨人\",\"tab\":\"a\\tb\"}";
        String encoded = HeaderValueEncoder.encode(json);
        // Every char must be printable ASCII, 0x20 to 0x7e, the range HTTP header values allow.
        for (char c : encoded.toCharArray()) assertTrue(c >= 0x20 && c < 0x7f);
        // The encoded form must still be valid JSON that parses back to the same Chinese title and
        // the same tab character.
        JsonObject back = JsonParser.parseString(encoded).getAsJsonObject();
        assertEquals("进击的巨人", back.get("title").getAsString());
        assertEquals("a\tb", back.get("tab").getAsString());
    }

    @Test
    public void deviceIdIsStablePerSeed() {
        assertEquals(DeviceIdEncoder.encode("seed-1"), DeviceIdEncoder.encode("seed-1"));
        assertFalse(DeviceIdEncoder.encode("seed-1").equals(DeviceIdEncoder.encode("seed-2")));
        // Even an empty seed is expected to give 32 characters.
        assertEquals(32, DeviceIdEncoder.encode("").length());
    }

    @Test
    public void pageScriptsReturnTheirLastValue() {
        JSEngine engine = new JSEngine();
        String packed = "function test(p){return p.split('').reverse().join('')};test('cba')";
        // The script defines a function and then calls it. The value of the last expression, the
        // reversed 'cba', is the result.
        assertEquals("abc", engine.runScript(packed));
        // A script whose last statement is a declaration has no value, and null is expected.
        assertNull(engine.runScript("var x = 1;"));
    }
}
