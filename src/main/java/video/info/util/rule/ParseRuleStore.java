/*
 * Stores a UrlRuleSet as JSON under the key RULE in the VideoParseRule preference store and reads
 * it back, so the rules can be replaced while the app runs. save serialises the set with the
 * shared Gson instance. getRuleSet reads the stored string, or an embedded default JSON when
 * nothing is stored, and turns it back into a UrlRuleSet. Both methods use the same store name and
 * key, so once save has run, getRuleSet returns that set instead of the default.
 */
package video.info.util.rule;

import com.google.gson.reflect.TypeToken;

import video.zzjdev.info.mvp.model.entity.UrlRuleSet;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;

public class ParseRuleStore {

    /**
     * Each call overwrites the previously stored rule set and merges nothing, so the complete set
     * must be passed every time.
     */
    public static void save(UrlRuleSet ruleSet) {
        SpUtils.getInstance("VideoParseRule").put("RULE", GsonUtils.getInstance().toJson(ruleSet));
    }

    // Falls back to the built-in rule set when nothing has been stored yet
    public static UrlRuleSet getRuleSet() {
        // The default JSON has two parts. urlRules holds six lists of comma-separated strings,
        // each giving a match type, a result flag, content and sometimes an extra substring, and
        // selectRuleList in UrlRules picks among these lists by index 0 to 5. otherRules is a flat
        // list whose fourth field is either a replacement or @-separated query parameter names.
        String data = SpUtils.getInstance("VideoParseRule").get("RULE", "{\"urlRules\": [[\"1,0,.css\", \"1,0,.js\", \"1,1,.mp4,0@?\", \"1,1,.m3u8,0@?\", \"0,1,mp4\", \"0,1,m3u8\", \"2,1,http://quan.qq.com/video/\", \"2,1,http://tup.yhdm.io/video_m.php?\", \"2,1,https://vip.w.xk.miui.com/\", \"2,1,https://sf1-ttcdn-tos.pstatp.com/\", \"2,1,https://sf3-ttcdn-tos.pstatp.com/\", \"2,1,https://beijing-storage-center.oss-accelerate.aliyuncs.com/assets/\", \"2,1,https://sf3-dycdn-tos.pstatp.com/\", \"0,1,https://dl108.yunpan.360.cn/intf.php?method=Download.downloadFile&\"], [\"0,1,https://dl108.yunpan.360.cn/intf.php?method=Download.downloadFile&\", \"0,1,.mp4\", \"0,1,.m3u8\", \"2,1,https://www.dm233.cc/yxsf/player/dpx2/?\", \"2,1,https://vip.w.xk.miui.com/\", \"2,1,https://sf1-ttcdn-tos.pstatp.com/\", \"2,1,https://sf3-ttcdn-tos.pstatp.com/\", \"2,1,https://beijing-storage-center.oss-accelerate.aliyuncs.com/assets/\", \"2,1,https://sf3-dycdn-tos.pstatp.com/\"], [\"0,0,commonhtml.php\", \"1,1,.mp4\", \"1,1,.m3u8\", \"0,1,mp4?\", \"0,1,m3u8?\", \"2,1,m3u8?\", \"2,1,https://sf1-ttcdn-tos.pstatp.com/\", \"2,1,http://op.mtyee.com?\", \"2,1,https://dl108.yunpan.360.cn\", \"2,1,https://vip.w.xk.miui.com/\", \"0,1,mf/mplay.php?url=\", \"0,1,mf/dp444.php?\", \"2,1,https://sf3-ttcdn-tos.pstatp.com/\", \"2,1,https://sf3-dycdn-tos.pstatp.com/\", \"2,1,https://sf2-ttcdn-tos.pstatp.com/\"], [\"0,1,.mp4\", \"0,1,.m3u8\", \"0,1,mp4?\", \"0,1,m3u8?\", \"2,1,https://www.agefans.cc/age/player/ckx1/?url=\", \"2,1,https://sf1-ttcdn-tos.pstatp.com/\", \"2,1,https://vip.w.xk.miui.com/\", \"2,1,https://sf3-ttcdn-tos.pstatp.com/\", \"2,1,https://sf3-dycdn-tos.pstatp.com/\", \"2,1,https://beijing-storage-center.oss-accelerate.aliyuncs.com/assets/\"], [\"1,1,.mp4,0@?\", \"1,1,.m3u8,0@?\", \"0,1,mp4\", \"0,1,m3u8\", \"0,1,http://tyjx2.kingsnug.cn/jx.php?\", \"0,1,https://vip.w.xk.miui.com/\", \"2,1,https://sf1-ttcdn-tos.pstatp.com/\", \"2,1,https://sf3-ttcdn-tos.pstatp.com/\", \"2,1,https://sf3-dycdn-tos.pstatp.com/\", \"2,1,https://beijing-storage-center.oss-accelerate.aliyuncs.com/assets/\"], [\"0,1,.mp4\", \"0,1,.m3u8\", \"2,1,https://vip.w.xk.miui.com/\", \"2,1,http://quan.qq.com/video\", \"2,1,https://sf1-ttcdn-tos.pstatp.com/\", \"0,1,https://dl108.yunpan.360.cn/intf.php?method=Download.downloadFile&\", \"2,1,https://sf3-ttcdn-tos.pstatp.com/\", \"2,1,https://sf3-dycdn-tos.pstatp.com/\"]], \"otherRules\": [\"0,0,http://tyjx2.kingsnug.cn/jx.php?url=,0\", \"2,1,http://op.mtyee.com,url@yb_url\", \"0,1,mf/mplay.php?url=,url@yb_url\", \"0,1,mf/dp444.php?,url@yb_url\", \"0,1,https://www.rebowang.cc,url@yb_url\", \"0,1,https://www.agefans.net/age/player/ckx1/?url=,url@yb_url\", \"0,1,https://www.dm233.cc/yxsf/player/dpx2/?,url@yb_url\", \"0,1,http://m3u8.yyd.me/,vd@url\"]}");
        // The stored or default string is parsed back with the same GsonUtils instance that save
        // used to write it.
        return GsonUtils.getInstance().fromJson(data, new TypeToken<UrlRuleSet>() {
        }.getType());
    }
}
