// Stand-in for Toaster's ToastParams (com.hjq.toast; the library is not served): what one toast shows.
package com.hjq.toast;

import com.hjq.toast.style.CustomToastStyle;

public class ToastParams {

    public CharSequence text;

    /** Toast.LENGTH_SHORT or LENGTH_LONG; -1 picks LONG for texts over 20 characters. */
    public int duration = -1;

    public CustomToastStyle style;
}
