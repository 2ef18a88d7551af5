/*
 * Builds an alipays scheme intent whose qrcode parameter is the whole pay page URL,
 * percent-encoded by Uri.encode so its : and / stay inside that one parameter; a code abc ends the
 * parameter as %2Fabc.
 */
package video.zzjdev.info.util.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Alipay app on the pay page of a collection code (the part after
 * https://qr.alipay.com/). Throws ActivityNotFoundException when Alipay is not installed.
 */
public class AlipayLauncher {

    public static void openAlipay(Activity activity, String urlCode) {
        String qrCode = Uri.encode("https://qr.alipay.com/" + urlCode);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + qrCode));
        activity.startActivity(intent);
    }
}
