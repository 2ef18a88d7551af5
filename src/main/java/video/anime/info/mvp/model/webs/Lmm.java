/*
 * Serves a source that is loaded as a web page rather than parsed: all three parse methods return
 * null. The class only narrows which resource URLs get loaded, and it unwraps one fixed player
 * redirect into the real video address.
 */
package video.anime.info.mvp.model.webs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.jsoup.nodes.Document;

import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

public class Lmm extends WebParse {

    @Override
    public boolean notLoadUrl(String url) {
        // The query string is cut off before the extension test, so a.png?v=2 is still blocked.
        // Anything not matched falls through to the inherited rule.
        String urlEnd = url.split("\\?")[0];
        return urlEnd.endsWith(".json") || urlEnd.endsWith(".css") || urlEnd.endsWith(".gif") || urlEnd.endsWith(".png")
                || urlEnd.endsWith(".jpg") || urlEnd.endsWith(".jpeg")|| urlEnd.endsWith(".ico")
                ||super.notLoadUrl(url);
    }

    @Override
    public PagedResults<SearchItem> searchData(Document document, String searchName, int page) {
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

    @Override
    public String getRealVideoUrl(String url) {
        if(url.startsWith("https://yun.ssberry.com/404.php?vid=")){
            try {
                return URLDecoder.decode(url.replace("https://yun.ssberry.com/404.php?vid=","").split("&")[0], StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getRealVideoUrl(url);
    }


}
