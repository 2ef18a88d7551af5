/*
 * Manages a lazily created WeChat OpenSDK IWXAPI for the process: launching a mini program and
 * sharing a web page both go through sendReq, which initializes the API on first use. The
 * singleton holds the API and a broadcast receiver that registers the app id again when WeChat
 * sends a refresh broadcast. unregister() releases both and drops the singleton, so the next
 * getInstance() builds a fresh one. isInstalled() does not initialize and reports false until
 * something else has.
 */
package video.zzjdev.info.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.util.account.UserManager;

public class WxApiManager {
    private IWXAPI api;

    static WxApiManager instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static WxApiManager getInstance() {
        if (instance == null){
            synchronized (WxApiManager.class){
                if (instance == null) {
                    instance = new WxApiManager();
                }
            }
        }
        return instance;
    }
    public IWXAPI getApi() {
        if (api == null) init(GsonUtils.getContext());
        return api;
    }

    //通过WXAPIFactory工厂，获取IWXAPI的实例
    public void init(Context context) {
        // Passing true asks the SDK to check the WeChat app's signature; registerApp must follow
        // before requests are sent.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // The receiver is registered on the context given here, and unregister() removes it
        // through the context it is passed, so both should be the same.
        context.registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registers again on the existing api, which init() has set before this receiver can
            // be registered.
            api.registerApp("YOUR_WX_APP_ID");
        }
    };
    private void sendReq(BaseReq req) {
        if (api == null) init(GsonUtils.getContext());
        api.sendReq(req);
    }
    /**
     * @param appPlatformPath (不需要username)
     */
    public void launchMiniProgram(String appPlatformPath) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        // An empty path opens the mini program's home page; a path containing "mine" gets the uid
        // when logged in, so "pages/mine" with uid 42 becomes "pages/mine?uid=42".
        if (StringUtils.isNotEmpty(appPlatformPath)) {
            req.path = appPlatformPath;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            if (appPlatformPath.contains("mine") && UserManager.isLoggedIn()){
                req.path += "?uid="+UserManager.getUid();
            }
        }
        req.miniprogramType = 0;//0-正式，1-开发，2-体验(预览)
        sendReq(req);
    }

    public void unregister(Context mContext) {
        // If unregisterReceiver throws, for example IllegalArgumentException because the receiver
        // is not registered, the exception is printed and the api and instance fields keep their
        // values.
        try {
            if (api != null)
                api.unregisterApp();
            if (refreshReceiver != null)
                mContext.unregisterReceiver(refreshReceiver);
            api = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shareWebPage(String title, String desc, Bitmap thumb, String webpageUrl, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        // A null or empty URL falls back to SHARE_URL, with ?code=uid added when logged in.
        if (StringUtils.isEmpty(webpageUrl)){
            webpageUrl = AppConstants.SHARE_URL;
            if (UserManager.isLoggedIn()){
                //将uid拼接到网址中
                webpageUrl += "?code="+UserManager.getUid();
            }
        }
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // The thumbnail is scaled and the passed bitmap is recycled inside bmpToByteArray, so the
        // caller must not draw it afterwards.
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //SendMessageToWX.Req.WXSceneSession  会话
        //SendMessageToWX.Req.WXSceneTimeline 朋友圈
        req.scene = scene;
        sendReq(req);
    }
    /**
     * Makes a request id from the type and the current millis, for example "webpage" plus the
     * time; a null type gives the millis alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * A null bitmap is replaced by the app's round logo drawable, so the result is never built
     * from null.
     */
    static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(GsonUtils.getContext().getResources(), R.drawable.logo2_round);
        }
        //微信的缩略图不超过32768 bytes
        int THUMB_SIZE = 150;//代表 150 * 150
        Bitmap thumb = bmp;
        if (needRecycle) {

            int outWidth = bmp.getWidth();//获取宽度
            int outHeight = bmp.getHeight();//获取高度
            // Scales so the longer side becomes 150 while the ratio is kept, with integer
            // division: 600x300 gives 150x75, 300x600 gives 75x150.
            if (outWidth > outHeight) {//宽大于高，按宽的比例缩放
                outHeight = (THUMB_SIZE * outHeight / outWidth);//通过比例缩放的高度
                outWidth = THUMB_SIZE;//宽度就是定义的宽度了
            } else {
                outWidth = (THUMB_SIZE * outWidth / outHeight);
                outHeight = THUMB_SIZE;
            }
            thumb = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, true);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 100, so the size of the thumbnail bytes depends on its pixel size and
        // content, not on this setting.
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Both bitmaps are recycled whatever needRecycle is; when it is false thumb is bmp, so
            // the second check finds it already recycled.
            if (!bmp.isRecycled()) bmp.recycle();
            if (!thumb.isRecycled()) thumb.recycle();
        }
        return result;
    }

    /**
     * Returns false when the API has not been created yet, and also when the SDK call throws.
     */
    public boolean isInstalled() {
        if (api == null)return false;
        try {
            return api.isWXAppInstalled();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
