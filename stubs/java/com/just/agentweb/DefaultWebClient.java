// Stand-in for AgentWeb's DefaultWebClient (the library is not served): what a page's link to
// another app (a non-web scheme) does.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        /** Open the other app at once. */
        DERECT,
        /** Ask the user first. */
        ASK,
        /** Never open it. */
        DISALLOW
    }

    /** Returns true when url is not a web page and has been handled here. */
    static boolean handleOtherPage(Activity activity, String url, OpenOtherPageWays ways) {
        String scheme = Uri.parse(url).getScheme();
        if (activity == null || scheme == null || scheme.startsWith("http") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("data") || scheme.equals("file")) {
            return false;
        }
        if (ways == OpenOtherPageWays.DERECT) {
            open(activity, url);
        } else if (ways == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setMessage("是否允许页面打开其他应用?")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> open(activity, url))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        return true;
    }

    static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
