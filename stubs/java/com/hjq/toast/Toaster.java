// Stand-in for Toaster (com.hjq.toast; the library is not served): shows android.widget.Toast with the
// style's layout, gravity and offsets, from any thread (off the main thread it is posted there).
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Toaster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(ToastParams params) {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(params);
        } else {
            HANDLER.post(() -> showToast(params));
        }
    }

    @SuppressWarnings("deprecation")
    private static void showToast(ToastParams params) {
        int duration = params.duration != -1 ? params.duration
                : params.text != null && params.text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // A null style throws here, while Toaster falls back to its global style.
        View view = params.style.createView(sApplication);
        TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        // A null or empty text still shows a toast here, while Toaster returns without showing
        // one.
        message.setText(params.text);
        Toast toast = new Toast(sApplication);
        toast.setView(view);
        toast.setGravity(params.style.getGravity(), params.style.getXOffset(), params.style.getYOffset());
        toast.setDuration(duration);
        toast.show();
    }
}
