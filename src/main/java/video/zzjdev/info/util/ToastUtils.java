package video.zzjdev.info.util;

import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import video.zzjdev.info.R;

/**
 * Every show method except showSuccess returns silently off the main thread, showing nothing.
 */
public class ToastUtils {
    public static void init(Application app){
        com.uf56uf45uf7cuf58.uf63ufa1uf53.uf54uf60.བཅོམ(app);
    }
    private static void show(String msg, int layoutId){
        com.uf56uf45uf7cuf58.uf63ufa1uf53.uf4fuf74 style = new com.uf56uf45uf7cuf58.uf63ufa1uf53.uf4fuf74();
        style.བཅོམ = msg;
        style.ཤེ = new com.uf56uf45uf7cuf58.uf63ufa1uf53.uf63ufa1uf53.uf63ufa1uf53_2(layoutId, Gravity.BOTTOM, 0, 150);
        style.ལྡན = Toast.LENGTH_LONG;
        com.uf56uf45uf7cuf58.uf63ufa1uf53.uf54uf60.བཅོམ(style);
    }
    /**
     * No main-thread check here; showSuccessSafely is the checked form.
     */
    public static void showSuccess(String msg){
        show(msg, R.layout.toast_success);
    }
    public static void showSuccessSafely(String msg){
        if (!isMainThread())return;
        show(msg, R.layout.toast_success);
    }
    /**
     * Built inline rather than through show: small layout, Gravity.TOP and LENGTH_SHORT.
     */
    public static void showSmallSuccess(String msg){
        if (!isMainThread())return;
        com.uf56uf45uf7cuf58.uf63ufa1uf53.uf4fuf74 style = new com.uf56uf45uf7cuf58.uf63ufa1uf53.uf4fuf74();
        style.བཅོམ = msg;
        style.ཤེ = new com.uf56uf45uf7cuf58.uf63ufa1uf53.uf63ufa1uf53.uf63ufa1uf53_2(R.layout.toast_success_small, Gravity.TOP, 0, 150);
        style.ལྡན = Toast.LENGTH_SHORT;
        com.uf56uf45uf7cuf58.uf63ufa1uf53.uf54uf60.བཅོམ(style);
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
        // Threads without a Looper get null from myLooper, so this returns false for them.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
