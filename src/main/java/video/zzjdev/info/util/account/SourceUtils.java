/*
 * Turns stored or scraped URLs into the display label of the site they come from, and persists the
 * home-screen source list and the schedule type. getSourceName compares the URL against ApiConfig
 * prefixes one by one and returns the label of the first hit, so the order of the checks decides
 * the result when prefixes overlap. The home order is kept as a JSON string list in SpUtils:
 * saveHomeSourceOrder writes it, and getHomeSourceOrder reads it back with a fallback. The
 * schedule type is read and written through the SpUtils instance obtained with the name
 * dataSource.
 */
package video.zzjdev.info.util.account;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

public class SourceUtils {
    /**
     * Public mutable index shared by every caller of the class; it starts at 0 and nothing in this
     * class changes it.
     */
    public static int sourceIndex = 0;
    /**
     * Case-sensitive substring test anywhere in the URL, not only in the host; a null url throws
     * NullPointerException.
     */
    public static boolean isDilidili(String url){
        return url.contains("dilidili");
    }

    /**
     * 默认的启用的资源类型
     */
    public static String DEFAULT_HOME_ITEMS = "[\"\uD83D\uDE0A\",\"嘀哩哩\",\"樱花\",\"嘀咪\",\"超清\",\"急速\",\"漫图\"]";
    /**
     * Serialises the list with Gson into a single JSON string under the homeItems key;
     * getHomeSourceOrder applies a length check to that string when reading it back.
     */
    public static void saveHomeSourceOrder(List<String> homeItems) {
        SpUtils.getInstance().put("homeItems", GsonUtils.getInstance().toJson(homeItems));
    }
    public static List<String> getHomeSourceOrder() {
        String homeItems = SpUtils.getInstance().get("homeItems", DEFAULT_HOME_ITEMS);

        // 长度与默认值不一致时使用默认列表
        if (homeItems.length() != DEFAULT_HOME_ITEMS.length()) {
            // Only the text length is compared. A saved list with one item added or removed falls
            // back to the default, while a reorder of the default items whose JSON keeps the same
            // length is kept, as is any other list whose JSON has exactly the same length.
            homeItems = DEFAULT_HOME_ITEMS;
        }

        // The anonymous TypeToken subclass carries the generic List<String> type, so Gson builds a
        // list of strings rather than raw objects, and a fresh list is returned on each call.
        return GsonUtils.getInstance().fromJson(homeItems, new TypeToken<List<String>>() {}.getType());
    }

    //获取数据源名
    public static String getSourceName(String url){
        // An empty URL gets the default-source label before any prefix test runs.
        if (StringUtils.isEmpty(url)){
            return "默认";
        }

        // The suffix test precedes all prefix tests, so a URL from any known site that ends in
        // search_error is labelled as expired instead of by its site.
        if (url.endsWith("search_error")){
            return "已失效";
        }

        // Checks run top to bottom and return at the first match. If one configured prefix is
        // itself a prefix of another, only the earlier branch can ever fire, so a new site has to
        // be placed with that in mind.
        if (       url.startsWith(ApiConfig.iyhdmmUrl)
                || url.startsWith(ApiConfig.yhdmIoUrl)
                || url.startsWith(ApiConfig.quqidmUrl)
                || url.startsWith(ApiConfig.quqimUrl)){
            return "樱花(较快)";
        }

        if (      url.startsWith(ApiConfig.dililiUrl)
                || url.startsWith(ApiConfig.dilidiliUrl2)
                || url.startsWith(ApiConfig.dilidiliUrl3)){
            return "嘀哩哩";
        }

        // Unlike its neighbours, this branch delegates to UrlResolver.matches instead of testing a
        // fixed prefix, and that call alone decides the 嘀咪 label.
        if (UrlResolver.matches(url)){
            return "嘀咪";
        }

        if (url.startsWith(ApiConfig.nicotvBetUrl) || url.startsWith(ApiConfig.nicotvLifeUrl)){
            return "妮可";
        }

        // Several distinct prefixes share one label: dmzjcUrl, fengcheSlowUrl and fengcheSlowUrl2
        // all give 风车(较慢), so the label alone cannot tell these sites apart.
        if (url.startsWith(ApiConfig.dmzjcUrl)){
            return "风车(较慢)";
        }

        if (url.startsWith(ApiConfig.dm233Url)){
            return "急速";
        }

        if (url.startsWith(ApiConfig.fengcheSlowUrl)){
            return "风车(较慢)";
        }

        if (url.startsWith(ApiConfig.acgUrl)){
            return "ACG";
        }

        if (url.startsWith(ApiConfig.k9dmUrl)){
            return "超清③";
        }

        if (url.startsWith(ApiConfig.diliUrl)){
            return "嘀哩";
        }

        if (url.startsWith(ApiConfig.kt30Url)){
            return "KT30";
        }

        if (url.startsWith(ApiConfig.kuhuivUrl)){
            return "酷荟";
        }

        if (url.startsWith(ApiConfig.dmbusUrl)){
            return "超清(dm84)";
        }

        if (url.startsWith(ApiConfig.susouUrl)){
            return "速搜";
        }

        if (url.startsWith(ApiConfig.fengcheSlowUrl2)){
            return "风车(较慢)";
        }

        if (url.startsWith(ApiConfig.ntyouUrl)){
            return "超清(ntyou)";
        }

        if (url.startsWith(ApiConfig.qdm66Url)){
            return "超清(qdm)";
        }

        if (url.startsWith(ApiConfig.chenluoUrl)){
            return "尘落";
        }

        if (url.startsWith(ApiConfig.lumanUrl)){
            return "鹿漫(较快)";
        }

        if (url.startsWith(ApiConfig.lumanUrl2)){
            return "鹿漫②(较快)";
        }

        if (url.startsWith(ApiConfig.xingqiuUrl) || url.startsWith(ApiConfig.xingqiuUrl2)){
            return "星球";
        }

        if (url.startsWith(ApiConfig.senfunUrl)){
            return "SFUN(较快)";
        }

        if (url.startsWith(ApiConfig.libvioUrl)){
            return "超清(libvio)";
        }

        if (url.startsWith(ApiConfig.gimyUrl)){
            return "gimy";
        }

        if (url.startsWith(ApiConfig.jisuUrl)){
            return "极速";
        }

        if (url.startsWith(ApiConfig.sbdmUrl)){
            return "超清(sbdm)";
        }

        if (url.startsWith(ApiConfig.mxdmUrl)){
            return "超清(mxdm)";
        }

        if (url.startsWith(ApiConfig.cycAnimeUrl)){
            return "超清(cycdm)";
        }
        if (url.startsWith(ApiConfig.fengcheUrl)){
            return "风车";
        }
        if (url.startsWith(ApiConfig.fengcheUrl2)){
            return "风车";
        }
        if (url.startsWith(ApiConfig.mangabzUrl)){
            return "漫画(mangabz)";
        }

        if (url.startsWith(ApiConfig.dongmanLaUrl)){
            return "漫画(manhuala)";
        }

        if (url.startsWith(ApiConfig.baoziUrl)) {
            return "漫画(BaoZi)";
        }

        if (url.startsWith(ApiConfig.jiandanUrl)) {
            return "简单";
        }

        if (url.startsWith(ApiConfig.xuanfengUrl)) {
            return "旋风";
        }

        if (url.startsWith(ApiConfig.dongmanhuayuanUrl)) {
            return "动漫花园";
        }

        if (url.startsWith(ApiConfig.aipansoUrl)) {
            return "盘搜";
        }

        if (url.startsWith(ApiConfig.aliyunUrl)) {
            return "阿里云";
        }

        if (url.startsWith(ApiConfig.diandianUrl)) {
            return "点点";
        }

        if (url.startsWith(ApiConfig.sakuraUrl)) {
            return "樱花";
        }

        if (url.startsWith(ApiConfig.manhuawuUrl)) {
            return "漫画屋";
        }

        if (url.startsWith(ApiConfig.kumwu1Url)) {
            return "漫画(酷漫屋)";
        }

        if (url.startsWith(ApiConfig.anfunsUrl)) {
            return "ACFUNS";
        }

        if (url.startsWith(ApiConfig.mayiUrl)) {
            return "蚂蚁";
        }

        if (url.startsWith(ApiConfig.biqumhUrl)) {
            return "漫画(biqug)";
        }

        if (url.startsWith(ApiConfig.mandaomUrl)) {
            return "漫岛(国漫无法解析)";
        }

        if (url.startsWith(ApiConfig.mfanUrl)) {
            return "萌番";
        }

        if (url.startsWith(ApiConfig.quarkPanUrl) || url.startsWith(ApiConfig.funletuUrl)) {
            return "夸克网盘";
        }

        if (url.startsWith(ApiConfig.xunleiPanUrl)) {
            return "迅雷云盘";
        }

        if (url.startsWith(ApiConfig.aliyunPanUrl) || url.startsWith(ApiConfig.aliyunPanUrl2)) {
            return "阿里云盘";
        }

        if (url.startsWith(ApiConfig.baiduPanUrl)) {
            return "百度云盘";
        }

        if (url.startsWith(ApiConfig.tianyiPanUrl)) {
            return "天翼网盘";
        }

        if (url.startsWith(ApiConfig.cocoUrl)) {
            return "COCO漫画";
        }

        if (url.startsWith(ApiConfig.xgcartoonUrl)) {
            return "西瓜卡通";
        }

        if (url.startsWith(ApiConfig.aowuUrl)) {
            return "嗷呜(快)";
        }

        if (url.startsWith(ApiConfig.xfaniUrl)) {
            return "稀饭(快)";
        }

        if (url.startsWith(ApiConfig.dingmanhuaUrl)) {
            return "顶漫画";
        }

        if (url.startsWith(ApiConfig.onekumaUrl)) {
            return "AnimeGarden";
        }

        if (url.startsWith(ApiConfig.kisssubUrl)) {
            return "爱恋BT";
        }

        if (url.startsWith(ApiConfig.manhuarenUrl)) {
            return "漫画人";
        }

        if (url.startsWith(ApiConfig.yingshiUrl)) {
            return "影视";
        }

        if (url.startsWith(ApiConfig.dongman8Url)) {
            return "DM8";
        }

        if (url.startsWith(ApiConfig.ylsvidUrl)) {
            return "YLS";
        }

        if (url.startsWith(ApiConfig.flixflopUrl)) {
            return "(超清)FLIX";
        }

        if (url.startsWith(ApiConfig.xianMangaUrl)) {
            return "仙漫画";
        }

        if (url.startsWith(ApiConfig.yydsmhUrl)) {
            return "YY漫画";
        }

        if (url.startsWith(ApiConfig.haoguomanUrl)) {
            return "好漫画";
        }

        if (url.startsWith(ApiConfig.dmdanUrl)) {
            return "动漫蛋";
        }

        if (url.startsWith(ApiConfig.sakuraUrl2)) {
            return "樱花②";
        }

        if (url.startsWith(ApiConfig.jiongciyuanUrl)) {
            return "囧次元";
        }

        if (url.startsWith(ApiConfig.dm84Url)) {
            return "超清(dm84②)";
        }

        if (url.startsWith(ApiConfig.freeokUrl)) {
            return "FOK";
        }

        if (url.startsWith(ApiConfig.jinman6Url)) {
            return "金曼";
        }

        if (url.startsWith(ApiConfig.jqqzxUrl)) {
            return "剧圈圈";
        }

        if (url.startsWith(ApiConfig.qifunUrl)) {
            return "超清(qf)";
        }

        if (url.startsWith(ApiConfig.yhw857Url)) {
            return "超清(yhw)";
        }

        if (url.startsWith(ApiConfig.nyacgUrl)) {
            return "超清(nyacg)";
        }

        // breadioUrl repeats the AnimeGarden label already returned for onekumaUrl, just as
        // dmhyAnonekoUrl repeats 动漫花园 and sakuraUrl3 repeats 樱花.
        if (url.startsWith(ApiConfig.breadioUrl)) {
            return "AnimeGarden";
        }

        if (url.startsWith(ApiConfig.cilixiongUrl)) {
            return "磁力熊";
        }

        if (url.startsWith(ApiConfig.dmhyAnonekoUrl)) {
            return "动漫花园";
        }

        if (url.startsWith(ApiConfig.sakuraUrl3)) {
            return "樱花";
        }
        if (url.startsWith(ApiConfig.dm539Url)) {
            return "极速";
        }
        // Any URL that matches no branch, including one from an unlisted site, is labelled 樱花.
        // That is the same text returned for sakuraUrl and sakuraUrl3, so callers cannot tell an
        // unknown source from those.
        return "樱花";
    }

    public static void setScheduleType(String scheduleType) {
        // Written through the instance obtained with the name dataSource, not the unnamed
        // getInstance() used by the home-order methods in this class.
        SpUtils.getInstance("dataSource").put("SCHEDULE_TYPE", scheduleType);
    }

    public static String getScheduleType() {
        // Returns 超清 until setScheduleType has stored a value.
        return SpUtils.getInstance("dataSource").get("SCHEDULE_TYPE", "超清");
    }

    public static boolean isSpecialSource(String type) {
        // True when the value starts with one of five cloud-drive prefixes. aliyunPanUrl2 and
        // funletuUrl, which getSourceName also labels as drive sources, are not among them, and a
        // null type throws NullPointerException.
        return type.startsWith(ApiConfig.quarkPanUrl)
                || type.startsWith(ApiConfig.aliyunPanUrl)
                || type.startsWith(ApiConfig.xunleiPanUrl)
                || type.startsWith(ApiConfig.baiduPanUrl)
                || type.startsWith(ApiConfig.tianyiPanUrl);
    }
}
