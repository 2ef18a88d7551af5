/*
 * Parses pages of a comic site into the app's result objects. searchData turns a listing page into
 * SearchItem results, and detailData builds a VideoDetail with a single chapter list. playData
 * turns a chapter page into one Episode per page image. All three read the inherited fields domain
 * (used to build absolute addresses) and link (the address of the page being parsed), so those
 * must be set before any call. playData finds the script that carries an encoded params string,
 * decodes it by running a script in JSEngine, parses the JSON into the nested SourceData class and
 * splits out the image paths.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.JSEngine;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class HaoManHua extends WebParse {

    /**
     * Builds search results from the comic-item blocks inside div#comic-list. hasMore is set to
     * false on both branches, so callers get a single page whatever page is passed in.
     */
    @Override
    public PagedResults<SearchItem> searchData(Document document, String keyword, int page) {

        PagedResults<SearchItem> searchItemPagedResults = new PagedResults<>(link, page);
        ArrayList<SearchItem> items = new ArrayList<>();
        // The next line selects inside this container, so the page must contain a div#comic-list.
        Element element = document.selectFirst("div#comic-list");
        Elements itemElements = element.select("div.comic-item");
        if(itemElements==null||itemElements.size()<1){
            searchItemPagedResults.setHasMore(false);
            searchItemPagedResults.setResults(items);
        }else{
            for (Element itemElement : itemElements) {
                // The first anchor of each comic-item holds the cover image, the mask overlay and
                // the link target.
                Element item = itemElement.selectFirst("a");
                SearchItem searchItem = new SearchItem();
                Element img = item.selectFirst("img");
                // The image address sits in lay-src rather than src, and UrlResolver.resolve makes
                // it absolute against domain.
                String realImageUrl = img.attr("lay-src");
                searchItem.setCover( UrlResolver.resolve(domain,realImageUrl));
                searchItem.setTitle(img.attr("alt"));
                Element imgMask = item.selectFirst("div.mask");
                // Items without a div.mask are dropped entirely, so the results can hold fewer
                // entries than there are comic-item elements.
                if(imgMask==null){
                    continue;
                }
                searchItem.setTags(imgMask.text());
                // Unlike the cover, the link is built by plain string concatenation of domain and
                // the href.
                searchItem.setLink(domain+item.attr("href"));
                items.add(searchItem);
            }

            searchItemPagedResults.setHasMore(false);
            searchItemPagedResults.setResults(items);
        }
        return searchItemPagedResults;

    }

    /**
     * Reads the cover, title, hot counter and description from a comic's detail page. Every anchor
     * inside ul.chapter-list becomes an Episode, in page order, and the chapter list stays empty
     * when that ul is missing.
     */
    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        Element element = document.selectFirst("div.comic_cover");
        // The cover address is embedded in an inline style. Removing the exact prefix and suffix
        // text leaves the bare address, but only if the style matches that spacing character for
        // character.
        String realImageUrl = element.attr("style").replace("background-image: url('","").replace("'); display: block;","");
        videoDetail.setCover( UrlResolver.resolve(domain,realImageUrl));
        videoDetail.setTitle(document.selectFirst("h1.name").text());
        // Area and intro share one try block. If div.comic_hot is missing, the exception is
        // printed, intro is left unset as well, and parsing continues with the chapters.
        try{
            videoDetail.setArea(document.selectFirst("div.comic_hot").text());
            videoDetail.setIntro(document.selectFirst("div.metas-desc").text());
        }catch(Exception e){
            e.printStackTrace();
        }

        ArrayList<Episode> list = new ArrayList<>();

        Element ulE = document.selectFirst("ul.chapter-list");
        if(ulE!=null){

            // Every anchor in the list is taken, whatever element wraps it.
            Elements lis = ulE.select("a");

            for (Element li : lis) {
                Element a = li;
                Episode episode = new Episode();

                episode.setLink(domain+a.attr("href"));
                episode.setName(a.text());
                list.add(episode);
            }
        }
        videoDetail.setEpisode(list);
        return videoDetail;
    }

    /**
     * Builds a PlayDetail for one chapter. number holds the text of h1.comic-name, episode holds
     * one entry per page image, and comics holds the previous and next chapter links.
     */
    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();

        playDetail.setPlayLink(link);

        ArrayList<Episode> list = new ArrayList<>();
        playDetail.setNumber(document.selectFirst("h1.comic-name").text());
        // Only the first script whose text contains "params" is used, because the loop breaks
        // after handling it. If no script matches, the episode list stays empty.
        Elements scriptLis = document.select("script");
        for (Element script : scriptLis) {
            String data = script.data();
            if (!data.contains("params")) {
                continue;
            }
            String data1 = script.data();
            // i points at the start of the marker "params = '" and i2 at the next quote searched
            // from 10 characters later, which is the marker's length. So ps still begins with the
            // marker, which is stripped when the script is built: for "var params = 'xyz';" ps is
            // "params = 'xyz".
            int i = data1.indexOf("params = '");
            int i2 = data1.indexOf("'", i + 10);
            String ps = data1.substring(i, i2);

            // The page embeds the chapter data base64-encoded; decode it with a small script
            String js = "function test(input) {\n" +
                    "            var output = \"\";\n" +
                    "            var chr1, chr2, chr3;\n" +
                    "            var enc1, enc2, enc3, enc4;\n" +
                    "            var i = 0;\n" +
                    "            var _keyStr = 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=';\n" +
                    "            input = input.replace(/[^A-Za-z0-9\\+\\/\\=]/g, \"\");\n" +
                    "            while (i < input.length) {\n" +
                    "                enc1 = _keyStr.indexOf(input.charAt(i++));\n" +
                    "                enc2 = _keyStr.indexOf(input.charAt(i++));\n" +
                    "                enc3 = _keyStr.indexOf(input.charAt(i++));\n" +
                    "                enc4 = _keyStr.indexOf(input.charAt(i++));\n" +
                    "\n" +
                    "                chr1 = (enc1 << 2) | (enc2 >> 4);\n" +
                    "                chr2 = ((enc2 & 15) << 4) | (enc3 >> 2);\n" +
                    "                chr3 = ((enc3 & 3) << 6) | enc4;\n" +
                    "\n" +
                    "                output = output + String.fromCharCode(chr1);\n" +
                    "\n" +
                    "                if (enc3 != 64) {\n" +
                    "                    output = output + String.fromCharCode(chr2);\n" +
                    "                }\n" +
                    "\n" +
                    "                if (enc4 != 64) {\n" +
                    "                    output = output + String.fromCharCode(chr3);\n" +
                    "                }\n" +
                    "\n" +
                    "            } // Whend\n" +
                    "\n" +
                    "            output = this._utf8_decode(output);\n" +
                    "\n" +
                    "            return output;\n" +
                    "        } \n" +
                    "\n" +
                    "function _utf8_decode(utftext) {\n" +
                    "            var string = \"\";\n" +
                    "            var i = 0;\n" +
                    "            var c, c1, c2, c3;\n" +
                    "            c = c1 = c2 = 0;\n" +
                    "\n" +
                    "            while (i < utftext.length) {\n" +
                    "                c = utftext.charCodeAt(i);\n" +
                    "\n" +
                    "                if (c < 128) {\n" +
                    "                    string += String.fromCharCode(c);\n" +
                    "                    i++;\n" +
                    "                } else if ((c > 191) && (c < 224)) {\n" +
                    "                    c2 = utftext.charCodeAt(i + 1);\n" +
                    "                    string += String.fromCharCode(((c & 31) << 6) | (c2 & 63));\n" +
                    "                    i += 2;\n" +
                    "                } else {\n" +
                    "                    c2 = utftext.charCodeAt(i + 1);\n" +
                    "                    c3 = utftext.charCodeAt(i + 2);\n" +
                    "                    string += String.fromCharCode(((c & 15) << 12) | ((c2 & 63) << 6) | (c3 & 63));\n" +
                    "                    i += 3;\n" +
                    "                }\n" +
                    "\n" +
                    "            } // Whend\n" +
                    "\n" +
                    "            return string;\n" +
                    "        };" + "test('" + ps.replace("params = '","").replace("YxUpqGrs5$3wYg","").replaceAll("[^A-Za-z0-9+/=]", "") + "') ";

            // The generated script defines a base64 decoder and a UTF-8 step, and ends with a call
            // on the cleaned params, so the decoded text is the script's result. Before it is
            // embedded, the marker and one fixed substring are removed and every character outside
            // the base64 alphabet is dropped, which also keeps quotes out of the script text.
            JSEngine jsEngine = new JSEngine();
            Object res = jsEngine.runScript(js);


            // The decoded text is expected to be a single JSON object.
            String ress = (String) res;
            // Cut off anything after the end of the JSON object
            String jsEnd = "\"}";
            // The text is cut after the first closing quote-brace only when that marker appears
            // past index 10. Otherwise the text goes to Gson unchanged.
            if(ress.indexOf(jsEnd)>10){
                ress = ress.substring(0,ress.indexOf(jsEnd))+jsEnd;
            }
            // Gson fills SourceData by matching JSON keys to its snake_case field names, so the
            // fields must keep those exact names.
            SourceData sourceData = GsonUtils.getInstance().fromJson(ress, SourceData.class);
            // chapter_images joins image paths with "###". For example, "a.jpg###b.jpg" gives two
            // episodes: links cdnurl + "/a.jpg" and cdnurl + "/b.jpg", names "<number> 1/2" and
            // "<number> 2/2", with number and total set to 1/2 and 2/2.
            String[] split = sourceData.getChapter_images().split("###");
            for (int i1 = 0; i1 < split.length; i1++) {
                Episode episode = new Episode();
                episode.setLink( sourceData.getCdnurl()+"/"+split[i1]);
                episode.setName(playDetail.getNumber()+" "+(i1+1)+"/"+split.length);
                episode.setNumber(i1+1);
                episode.setTotal(split.length);
                list.add(episode);
            }

            break;
        }
        playDetail.setEpisode(list);

        // Each navigation link is set only when its button exists and has a non-empty href, so the
        // missing direction stays unset at either end of the chapter sequence.
        Element preE = document.selectFirst("a.j-prev_btn");
        Element nextE = document.selectFirst("a.j-next_btn");
        PlayDetail.ChapterLinks chapterLinks = new PlayDetail.ChapterLinks();
        if(preE!=null&&StringUtils.isNotEmpty(preE.attr("href"))){
            chapterLinks.setPreviousLink(domain+preE.attr("href"));
        }
        if(nextE!=null&&StringUtils.isNotEmpty(nextE.attr("href"))){
            chapterLinks.setNextLink(domain+nextE.attr("href"));
        }
        playDetail.setComics(chapterLinks);
        return playDetail;
    }

    /**
     * Returns true only for a non-empty url that starts with ApiConfig.haoguomanUrl.
     */
    public static boolean isTureAddress(String url) {
        return StringUtils.isNotEmpty(url)&&url.startsWith(ApiConfig.haoguomanUrl);
    }

    /**
     * Target type for the decoded params JSON. playData reads only chapter_images and cdnurl from
     * it.
     */
    public class SourceData{

        private int comic_id;
        private String comic_name;
        private String comic_image;
        private String comic_url;
        private int chapter_id;
        private String chapter_title;
        private String chapter_url;
        private String chapter_images;
        private String cdnurl;

        public int getComic_id() {
            return comic_id;
        }

        public void setComic_id(int comic_id) {
            this.comic_id = comic_id;
        }

        public String getComic_name() {
            return comic_name;
        }

        public void setComic_name(String comic_name) {
            this.comic_name = comic_name;
        }

        public String getComic_image() {
            return comic_image;
        }

        public void setComic_image(String comic_image) {
            this.comic_image = comic_image;
        }

        public String getComic_url() {
            return comic_url;
        }

        public void setComic_url(String comic_url) {
            this.comic_url = comic_url;
        }

        public int getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(int chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getChapter_title() {
            return chapter_title;
        }

        public void setChapter_title(String chapter_title) {
            this.chapter_title = chapter_title;
        }

        public String getChapter_url() {
            return chapter_url;
        }

        public void setChapter_url(String chapter_url) {
            this.chapter_url = chapter_url;
        }

        public String getChapter_images() {
            return chapter_images;
        }

        public void setChapter_images(String chapter_images) {
            this.chapter_images = chapter_images;
        }

        public String getCdnurl() {
            return cdnurl;
        }

        public void setCdnurl(String cdnurl) {
            this.cdnurl = cdnurl;
        }
    }

}
