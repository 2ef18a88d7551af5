/*
 * Stores consent flags in the "PERMISSION" store and starts the third-party SDKs once the caller
 * has confirmed consent. initThirdParty sets the privacy-agreement flag before any SDK init, then
 * starts the ad SDK asynchronously, configures the HTTP DNS resolver and finally initialises crash
 * reporting, all with the given context.
 */
package video.zzjdev.info.util.account;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.dns.DnsConfig;
import com.tencent.msdk.dns.MSDKDnsResolver;

import video.zzjdev.info.util.SpUtils;

public class PrivacyManager {

    public static void setPrivacyAgreed(boolean agreeGet) {
        SpUtils.getInstance("PERMISSION").put("AGREE_GET", agreeGet);
    }

    public static boolean isAgreed() {
        return SpUtils.getInstance("PERMISSION").get("AGREE_GET", false);
    }

    /**
     * Does not read isAgreed itself, so the consent check has to happen before this is called.
     */
    public static void initThirdParty(Context context) {
        // Set first so the ad SDK already sees the agreement when initWithoutStart runs.
        GlobalSetting.setAgreePrivacyStrategy(true);
        GDTAdSdk.initWithoutStart(context, "YOUR_GDT_APP_ID");
        // start follows initWithoutStart and reports through the listener; a failure is only
        // logged and does not stop the DNS and crash-report setup below.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {

            }

            @Override
            public void onStartFailed(Exception e) {
                Log.e("gdt onStartFailed:", e.toString());
            }
        });

        //httpdns
        DnsConfig dnsConfig = new DnsConfig.Builder()
                .dnsId("YOUR_DNS_ID")
                .token("YOUR_DNS_TOKEN")
                .dnsKey("YOUR_DNS_KEY")
                .logLevel(Log.VERBOSE)
                .timeoutMills(1000)
                .enableReport(false)
                .build();
        // The resolver is built with a 1000 ms timeout, reporting turned off and verbose log
        // level.
        MSDKDnsResolver.getInstance().init(context, dnsConfig);
        //腾讯bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion("2.2.2231");
        strategy.setAppPackageName("down.info.dddd");
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public static void setAgreePrivacy(boolean agreePrivacy) {
        // Writes AGREE_PRIVACY, a separate key from the AGREE_GET flag that isAgreed reads.
        SpUtils.getInstance("PERMISSION").put("AGREE_PRIVACY", agreePrivacy);
    }

    public static void setStoragePrompt(boolean storagePrompt) {
        SpUtils.getInstance("PERMISSION").put("STORAGE_PROMPT", storagePrompt);
    }

    public static boolean isStoragePrompt() {
        // Returns true until a value is saved.
        return SpUtils.getInstance("PERMISSION").get("STORAGE_PROMPT", true);
    }

}
