package video.zzjdev.info.util;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads an avatar image to the Qiniu storage with an upload token from the app server. The file
 * is stored under a new key per upload (avatar/UID_TIME.png); the user's id and previous avatar go
 * along as custom values for the server's callback.
 */
public class ImageUploader {

    private final UploadManager uploadManager = new UploadManager();

    public void upload(File file, String uid, String oldAvatar, String token, UpCompletionHandler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("x:uid", uid);
        params.put("x:oldAvatar", oldAvatar == null ? "" : oldAvatar);
        String key = "avatar/" + uid + "_" + System.currentTimeMillis() + ".png";
        uploadManager.put(file, key, token, handler, new UploadOptions(params, null, false, null, null));
    }
}
