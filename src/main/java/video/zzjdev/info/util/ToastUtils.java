/*
 * Shows styled toasts through the Toaster library, which init() must set up with the Application
 * before any show call. Most variants show a long toast at the bottom with offsets 0 and 150,
 * while showSmallSuccess shows a short one at the top. Every variant except showSuccess returns
 * silently when called off the main thread, so the message is dropped rather than posted.
 */
package video.zzjdev.info.util;

import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import video.zzjdev.info.R;

public class ToastUtils {
    public static void init(Application app){
        com.hjq.toast.Toaster.init(app);
    }
    private static void show(String msg, int layoutId){
        com.hjq.toast.ToastParams style = new com.hjq.toast.ToastParams();
        style.text = msg;
        style.style = new com.hjq.toast.style.CustomToastStyle(layoutId, Gravity.BOTTOM, 0, 150);
        style.duration = Toast.LENGTH_LONG;
        com.hjq.toast.Toaster.show(style);
    }
    public static void showSuccess(String msg){
        show(msg, R.layout.toast_success);
    }
    public static void showSuccessSafely(String msg){
        if (!isMainThread())return;
        show(msg, R.layout.toast_success);
    }
    public static void showSmallSuccess(String msg){
        if (!isMainThread())return;
        com.hjq.toast.ToastParams style = new com.hjq.toast.ToastParams();
        style.text = msg;
        style.style = new com.hjq.toast.style.CustomToastStyle(R.layout.toast_success_small, Gravity.TOP, 0, 150);
        style.duration = Toast.LENGTH_SHORT;
        com.hjq.toast.Toaster.show(style);
    }
    public static void showError(String msg){
        if (!isMainThread())return;
        show(msg, R.layout.toast_error);
    }
    public static void showInfo(String msg){
        if (!isMainThread())return;
        show(msg, R.layout.toast_info);
    }
    public static void showWarn(String msg){
        if (!isMainThread())return;
        show(msg, R.layout.toast_warn);
    }
    public static void showInfoSafely(String msg){
        if (!isMainThread())return;
        show(msg, R.layout.toast_info);
    }
    public static boolean isMainThread(){
        // A background thread with no Looper gets null from myLooper(), so this returns false for
        // it as well.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
