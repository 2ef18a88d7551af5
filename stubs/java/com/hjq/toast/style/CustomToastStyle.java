// Stand-in for Toaster's CustomToastStyle (com.hjq.toast; the library is not served): a toast drawn
// with the app's layout, where the text goes into the TextView with id android:id/message (or the
// layout itself when it is a TextView), at the gravity and offsets given.
package com.hjq.toast.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class CustomToastStyle {

    private final int mLayoutId;
    private final int mGravity;
    private final int mXOffset;
    private final int mYOffset;

    public CustomToastStyle(int id, int gravity, int xOffset, int yOffset) {
        mLayoutId = id;
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(mLayoutId, null);
    }

    public int getGravity() {
        return mGravity;
    }

    public int getXOffset() {
        return mXOffset;
    }

    public int getYOffset() {
        return mYOffset;
    }
}
