/*
 * The constructor points the Qiniu SDK at the app server. upload then sends each file under a
 * fresh key with the caller's token and reports through the caller's handler. The server address
 * is read only when an ImageUploader is created, so a later change of ApiHosts.baseHost needs a
 * new instance.
 */
package video.zzjdev.info.util;

import android.net.Uri;

import com.privenix.core.CoreInit;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads an avatar image to the Qiniu storage with an upload token from the app server. The file
 * is stored under a new key per upload (avatar/UID_TIME.png); the user's id and previous avatar go
 * along as custom values for the server's callback. The storage's upload host is the app server in
 * use (the server setting MyApplication took, or the one ApiHosts probed), which issues the tokens.
 */
public class ImageUploader {

    private final UploadManager uploadManager;

    public ImageUploader() {
        // ApiHosts.baseHost wins when set; otherwise the base URL CoreInit holds is used.
        Uri server = Uri.parse(StringUtils.isNotEmpty(ApiHosts.baseHost) ? ApiHosts.baseHost : CoreInit.getBaseUrl());
        // the SDK's zone query for its DNS prefetch goes there too, not to Qiniu's own host
        Config.preQueryHost = server.getEncodedAuthority();
        // The upload zone is the server's host and port. HTTPS is used only when the server
        // address itself is https.
        uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{server.getEncodedAuthority()}))
                .useHttps("https".equals(server.getScheme()))
                .build());
    }

    public void upload(File file, String uid, String oldAvatar, String token, UpCompletionHandler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("x:uid", uid);
        params.put("x:oldAvatar", oldAvatar == null ? "" : oldAvatar);
        // The millisecond timestamp makes each key new, e.g. avatar/42_123456789.png, so an upload
        // never replaces an earlier object by key.
        String key = "avatar/" + uid + "_" + System.currentTimeMillis() + ".png";
        uploadManager.put(file, key, token, handler, new UploadOptions(params, null, false, null, null));
    }
}
