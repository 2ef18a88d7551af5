package video.zzjdev.info.http.api;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.AppConstants;

public class ApiConfig {

    public static final List<String> serverUrls = new ArrayList<String>(){{
        add("http://203.0.113.1:8081");
        add("http://203.0.113.2:8082");
        add("http://203.0.113.3:8081");
    }};

    public static final List<String> backupServerUrls = new ArrayList<String>(){{
        add("http://203.0.113.1:8081");
        add("http://203.0.113.2:8082");
        add("http://203.0.113.3:8081");
    }};
    
    public static final List<String> defaultServerUrls = serverUrls;

    public static String iyhdmmUrl = "https://m.iyhdmm.com";

    public static String quqidmUrl = "https://m.quqidm.net";

    public static String quqimUrl = "https://m.quqim.net";

    public static String yhdmIoUrl = "http://m.yhdm.io";

    public static String imomoeUrl = "http://www.imomoe.ai";

    public static String dmzjcUrl = "http://m.dmzjc.com";

    public static String dm233Url = "http://www.dm233.tv";

    public static String dmbusUrl = "https://dmbus.cc";

    public static String dm84Url = "https://dm84.top";

    public static String bimiacg2Url = "http://bimiacg2.net";

    public static String nicotvBetUrl = "http://v1.nicotv.bet";

    public static String nicotvLifeUrl = "http://www.nicotv.life";

    public static String dmhyAnonekoUrl = "https://dmhy.anoneko.com";

    public static String xfapiShareUrl = "http://share.xfapi.top:88";

    public static String acgnxUrl = "https://share.acgnx.se";

    public static String agedmUrl = "https://www.agedm.org";

    public static String ageSpaUrl = "https://web.age-spa.com:8443/#";

    public static String ageApiUrl = "https://app.age-api.com:8443/v2";

    public static String acglalaUrl = "http://m.acglala.net";

    public static String milimiliUrl = "http://m.milimili.tv";

    public static String halihaliUrl = "https://halihali24.com";

    public static String yhdm006Url = "http://yhdm006.com";

    public static String quelingfeiUrl = "https://v2.quelingfei.com";

    public static String zhdy8Url = "http://zhdy8.com";

    public static String vipdy3Url = "http://vipdy3.com/";

    public static String feijisuUrl = "http://m.feijisu7.com";

    public static String dililiUrl = "https://www.dililitv.com";

    public static String eacg1Url = "https://eacg1.com";

    public static String k9dmUrl = "https://www.k9dm.com";

    public static String ipHostUrl = "http://206.190.234.25";

    public static String kuhuivUrl = "http://www.kuhuiv.com";

    public static String kt30Url = "http://www.kt30.com";

    public static String susouUrl = "https://www.susou.tv";

    public static String jydm8Url = "https://www.jydm8.org";

    public static String dsxysUrl = "https://dsxys.pro";

    public static String nicesoUrl = "https://www.niceso.fun";

    public static String mitangUrl = "https://www.mitang.tv";

    // 格式：域名#IP，多组以 | 分隔
    public static String hostIpMappings = "d.gqyy8.com#47.110.50.128|v.gqyy8.com#47.110.46.203";

    public static String dp444Path = "f/mf/dp444-t.php";

    public static String dpcompPath = "/f/dpcomp.php";

    public static String qdm66Url = "https://www.qdm66.com";

    public static Boolean featureFlagC = false;

    public static String maayunUrl = "https://v.maayun.com";

    public static String lmm08Url = "https://m.lmm08.com";
    public static String lmm92Url = "https://www.lmm92.com";

    public static String dmxqUrl = "https://www.dmxq.me";

    public static String juapp9Url = "https://upapi.juapp9.com";

    public static boolean featureFlagA = false;

    public static boolean featureFlagB = false;

    public static String nmmeUrl = "https://www.nmme.xyz";

    public static final String imageSaveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +"/DIDI_IMAGES/";

    public static String senfunUrl = "https://senfun.in";

    public static String ntyouUrl = "http://www.ntyou.cc";

    public static String comicatUrl = "http://www.comicat.org";

    public static String acgzeroUrl = "https://bt.acgzero.com";

    public static String dm36Url = "https://www.36dm.org";

    public static String onekumaUrl = "https://garden.onekuma.cn";

    public static String breadioUrl = "https://garden.breadio.wiki";

    public static String cilixiongUrl = "https://www.cilixiong.com";

    public static String dmhyB168Url = "https://dmhy.b168.net";

    public static String yhdm33Url = "https://yhdm33.com";

    public static String dm995Url = "http://www.995dm.com";

    public static String acgnyaUrl = "http://www.acgnya.com";

    public static String czsppUrl = "https://www.czspp.com";

    public static String libvioUrl = "https://www.libvio.fun";

    public static String gimyUrl = "https://gimy.ai";

    public static String yhdmbaUrl = "http://www.yhdmba.org";

    public static String pipipaoUrl = "https://www.pipipao.com";

    public static String sbdmUrl = "https://www.sbdm.net";

    public static String mxdmUrl = "https://www.mxdm.xyz";

    public static String anfunsUrl = "https://www.anfuns.cc";

    public static String myifunUrl = "https://www.myifun.com";

    public static String rijutvUrl = "https://m.rijutv.com";

    public static String cycAnimeUrl = "https://www.cyc-anime.net";

    public static String bangumiUrl = "https://bangumi.tv";

    public static String dqsjUrl = "https://www.dqsj.top";

    public static String mangabzUrl = "https://www.mangabz.com";

    public static String dongmanLaUrl = "https://m.dongman.la";

    public static String czmangaUrl = "https://www.czmanga.com";

    public static String kumwu1Url = "http://m.kumwu1.com";

    public static String biqumhUrl = "https://www.biqumh.com";

    public static String manhwUrl = "https://www.manhw.com";

    public static String godamhUrl = "https://godamh.com";

    public static String dingmanhuaUrl = "https://dingmanhua.com";

    public static String wujtvUrl = "https://www.wujtv.com";

    public static String mandaomUrl = "https://www.mandaom.com";

    public static String cddysUrl = "https://cddys.me";

    public static String yinhuadmUrl = "https://yinhuadm.vip";

    public static String xgcartoonUrl = "https://cn.xgcartoon.com";

    public static String catwUrl = "https://catw.moe";

    public static String moefunUrl = "https://moefun.net";

    public static String xfaniUrl = "https://dick.xfani.com";

    public static String dmdanUrl = "https://www.dmdan.cc";

    public static String yinghuaUrl = "https://yinghua.im";

    public static String jiongciyuanUrl = "https://jiongciyuan.org";

    public static String aipansoUrl = "https://aipanso.com";

    public static String xunjisoUrl = "https://xunjiso.com";

    public static String maoliyunUrl = "https://www.maoliyun.com";

    public static String xiongdipanUrl = "https://xiongdipan.com";

    public static String tianyisoUrl = "https://www.tianyiso.com";

    public static String ssgoUrl = "https://ssgo.app";

    public static String dongmanhuayuanUrl = "https://dongmanhuayuan.myheartsite.com";

    public static String kisssubUrl = "https://kisssub.org";

    public static String privacyUserUrl = AppConstants.baseUrl + "/privacy/user/duoduo.html";

    public static String privacyUrl = AppConstants.baseUrl + "/privacy/duoduo.html";

    public static String keke1kkkUrl = "https://m.1kkk.com";

    public static String gaonaojinUrl = "https://m.gaonaojin.com";

    public static String yydsmhUrl = "https://www.yydsmh.com";

    public static String haoguomanUrl = "https://m.haoguoman.net";

    public static String keke1Url = "https://www.keke1.app";

    public static String dongman8Url = "https://www.dongman8.cc";

    public static String funletuUrl = "https://v.funletu.com";

    public static String ylsvidUrl = "https://www.ylsvid.com";

    public static String flixflopUrl = "https://www.flixflop.com";

    public static String freeokUrl = "https://www.freeok.pro";

    public static String jinman6Url = "https://www.jinman6.com";

    public static String jqqzxUrl = "https://www.jqqzx.one";

    public static String qifunUrl = "https://qifun.cc";

    public static String dm539Url = "https://www.dm539.com";

    public static String yhw857Url = "https://www.857yhw.com";

    public static String nyacgUrl = "https://www.nyacg.net";

}
