/*
 * Only works out the real video address. When a play link starts with one of two fixed player-page
 * prefixes, the whole link is URL-decoded as UTF-8 and the prefix is removed, leaving the embedded
 * address. Every other link goes to the inherited WebParse logic. The three page-parsing methods
 * return null.
 */
package video.anime.info.mvp.model.webs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.jsoup.nodes.Document;

import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

public class Dm233 extends WebParse {

    @Override
    public String getRealVideoUrl(String playLink) {
        if (playLink.startsWith("https://play.agemys.cc:8443/age/player/dp2/?url=")) {
            try {
                return URLDecoder.decode(playLink, StandardCharsets.UTF_8.name()).replace("https://play.agemys.cc:8443/age/player/dp2/?url=", "");
            } catch (UnsupportedEncodingException e) {
                // The exception is caught, so the method falls through to the next prefix check
                // and finally to the superclass.
                e.printStackTrace();
            }
        }
        if (playLink.startsWith("https://zj.shankuwang.com:8443/?url=")) {
            try {
                return URLDecoder.decode(playLink, StandardCharsets.UTF_8.name()).replace("https://zj.shankuwang.com:8443/?url=", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.getRealVideoUrl(playLink);
    }

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        return null;
    }

    @Override
    public VideoDetail detailData(Document document) {
        return null;
    }

    @Override
    public PlayDetail playData(Document document) {
        return null;
    }
}
