/*
 * Runs the player shown in the floating window. Both of its buttons close the window through
 * FloatWindowManager.release, and the back button then reopens the page held in pageIntent, which
 * setPlayInfo or a subclass's setUp fills in. startPlayLogic asks FloatWindowManager first, so
 * playback begins only in an attached window.
 */
package video.zzjdev.info.ui.view.floatUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import video.zzjdev.info.ui.activity.PlayDetailActivity2;
import video.zzjdev.info.util.DisplayUtils;

/**
 * The player in the floating window: it plays on after its page closed, with a button back to
 * the page and one that closes the window.
 */
public class FloatingPlayer extends GSYBaseVideoPlayer {

    /** The page the back button opens. */
    protected Intent pageIntent;

    public FloatingPlayer(Context context) {
        super(context);
        LinearLayout buttons = new LinearLayout(context);
        addButton(buttons, "返回", () -> {
            // Released first, before the page opens; this also releases this player and removes
            // the window.
            FloatWindowManager.release();
            if (pageIntent != null) {
                // NEW_TASK lets the start work when the player's context is not an activity; with
                // no page set, the button only closes the window.
                getContext().startActivity(pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        addButton(buttons, "关闭", FloatWindowManager::release);
        // The button row sits in the top end corner, drawn over the player.
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // there is no page to fill in the floating window
        getFullscreenButton().setVisibility(GONE);
    }

    private void addButton(LinearLayout buttons, String text, Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8));
        button.setOnClickListener(v -> action.run());
        buttons.addView(button);
    }

    /** Plays only in the floating window, not when the window could not open. */
    @Override
    public void startPlayLogic() {
        FloatWindowManager window = FloatWindowManager.getInstance();
        // With no window, or when the window's attach failed, the call does nothing and the player
        // stays idle.
        if (window != null && window.holds(this)) {
            super.startPlayLogic();
        }
    }

    /** The play page of the episode (link) of the title (animeLink) that the back button opens. */
    public void setPlayInfo(String link, String title, String cover, String animeLink) {
        pageIntent = new Intent(getContext(), PlayDetailActivity2.class)
                .putExtra("link", link)
                .putExtra("title", title)
                .putExtra("cover", cover)
                .putExtra("animeLink", animeLink);
    }
}
