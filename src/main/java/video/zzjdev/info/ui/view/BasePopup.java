/*
 * Wraps the subclass's content in a full-screen, focusable PopupWindow over a dim layer. The
 * constructor calls onCreateView, so the subclass's own fields are not yet initialised when it
 * inflates. show plays all show animators together, and clearSelection plays the hide animators
 * and dismisses only when they end. The hiding flag links the two: it blocks a second hide while
 * one is running and is cleared again by the next show.
 */
package video.zzjdev.info.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A full-window popup over a dimmed page: the subclass makes the content and its show and hide
 * animations. A tap beside the content, Back, or a choice made in it (clearSelection) closes it.
 */
public abstract class BasePopup {

    protected Context context;
    private final PopupWindow popupWindow;
    private boolean hiding;

    public BasePopup(Context context) {
        this.context = context;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        root.addView(onCreateView(LayoutInflater.from(context)));
        // The root is the dim layer, so a tap that misses the content lands here and closes the
        // popup.
        root.setOnClickListener(v -> clearSelection());
        // The last argument makes the window focusable, so it receives key events such as Back.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // a background lets Back and outside touches reach the popup
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View onCreateView(LayoutInflater inflater);

    public abstract List<Animator> createShowAnimators();

    public abstract List<Animator> createHideAnimators();

    public void show(View anchor) {
        // Ignored while already open, so the show animation is not started again over shown
        // content.
        if (popupWindow.isShowing()) {
            return;
        }
        hiding = false;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(createShowAnimators());
        set.start();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Closes the popup after its hide animation. */
    public void clearSelection() {
        // Does nothing when the popup is closed or already hiding, so a tap during the hide
        // animation does not restart it.
        if (!popupWindow.isShowing() || hiding) {
            return;
        }
        hiding = true;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(createHideAnimators());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing only at the end lets the hide animation play on content that is still
                // visible.
                popupWindow.dismiss();
            }
        });
        set.start();
    }
}
