/*
 * Shows a loading dialog with a RotateLoading spinner that touches outside it cannot dismiss. The
 * back key cancels it only on a second press within two seconds. show() starts the spinner only
 * when the dialog was not already showing, and hide() stops it and dismisses, with both printing
 * any exception instead of throwing it.
 */
package video.zzjdev.info.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import video.zzjdev.info.R;

public class LoadingDialog extends Dialog {

    RotateLoading rotateLoading;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        rotateLoading = findViewById(R.id.rotateloading);
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last, only shows the toast and records
        // the time; a press within 2000 ms cancels the dialog.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getContext(), "再按一次取消", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            cancel();
        }
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
                // rotateLoading is assigned only in onCreate, which runs inside the first
                // super.show(), so starting it must follow that call.
                rotateLoading.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            rotateLoading.stop(null);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
