/*
 * Checks how a default Gson maps JSON onto the entity classes, and the small rules those classes
 * keep. These cover snake_case field names, vip read as an int with a boolean view, comment fields
 * left null when absent, item types, and Episode equality by link. No custom adapters are
 * registered, so only the entities' field names and types decide the mapping.
 */
package video.zzjdev.info.mvp.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import video.zzjdev.info.mvp.model.entity.detail.AnimeDetailResponse;

public class EntityTest {

    private final Gson gson = new Gson();

    @Test
    public void streamDetailReadsSnakeCaseFields() {
        AnimeDetailResponse detail = gson.fromJson("{\"video_id\":42,\"title\":\"T\",\"cover_image\":\"c.jpg\","
                + "\"published_year\":2020,\"remarks\":\"HD\",\"sources\":[{\"source_id\":3,\"url\":\"01$a.m3u8\"}]}",
                AnimeDetailResponse.class);
        assertEquals(42, detail.getVideo_id());
        assertEquals("c.jpg", detail.getCover_image());
        assertEquals(2020, detail.getPublished_year());
        assertEquals(3, detail.getSources().get(0).getSource_id());
        assertEquals("01$a.m3u8", detail.getSources().get(0).getUrl());
    }

    @Test
    public void userVipIsAnIntWithMinusOneForAnExpiredLogin() {
        // With vip of -1, vip() returns -1 and getVip() is false. With vip of 1, getVip() is true.
        UserInfo expired = gson.fromJson("{\"uid\":7,\"vip\":-1}", UserInfo.class);
        assertEquals(-1, expired.vip());
        assertFalse(expired.getVip());
        assertTrue(gson.fromJson("{\"vip\":1}", UserInfo.class).getVip());
    }

    @Test
    public void commentWithoutUidOrDetailFlagReadsNull() {
        // Boxed fields missing from the JSON stay null, so uid and isDetail read null while id is
        // boxed as Long 5.
        Comment comment = gson.fromJson("{\"id\":5,\"content\":\"hi\",\"reportCount\":6}", Comment.class);
        assertNull(comment.getUid());
        assertNull(comment.isDetail());
        assertEquals(Long.valueOf(5), comment.getId());
        assertEquals(0, comment.getItemType());
        assertTrue(gson.fromJson("{\"isDetail\":true}", Comment.class).isDetail());
    }

    @Test
    public void episodesWithTheSameLinkAreOne() {
        List<Episode> line = new ArrayList<>();
        Episode first = new Episode();
        first.setLink("https://site.example/play/1.html");
        first.setName("01");
        line.add(first);
        Episode again = new Episode();
        again.setLink("https://site.example/play/1.html");
        again.setName("第01集");
        // contains relies on equals, so an episode with the same link counts as already present
        // even though its name differs.
        assertTrue(line.contains(again));
        assertEquals(1, new Episode().getItemType());
    }
}
