/*
 * Side popup that slides in from the right edge and lists playback lines (or sources) and episodes
 * as tappable text views, with the current item shown in green. setPlayDetail() or setLines() fill
 * the layouts and record the selected indices. Each click handler recolours the old and new item,
 * stores the new index and posts an EventBus event under its own tag. Episode groups are separated
 * by divider views that take an index and are tagged -1, which playNextEpisode() uses to detect
 * the end of a group. The child views are assigned only in onCreateView(), so the setters must
 * come after it.
 */
package video.zzjdev.info.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.privenix.core.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

@SuppressLint("NonConstantResourceId")
public class PlayMenuPopup extends BasePopup {

    QMUIFloatLayout lineLayout;
    TextView lineTitle;
    QMUIFloatLayout episodeLayout;
    ScrollView scrollView;
    /**
     * Child index of the green item in lineLayout. It is used both to ignore a repeat tap and to
     * find the view to turn white.
     */
    private int currentLine = 0;
    /**
     * Child index of the green item in episodeLayout. Dividers count toward this index, so it maps
     * directly to getChildAt.
     */
    private int currentEpisode = 0;

    private int padding = DisplayUtils.dp(5);

    public PlayMenuPopup(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.popup_play_memu, null);
        lineLayout = view.findViewById(R.id.qfl_line);
        episodeLayout = view.findViewById(R.id.qfl_episode);
        scrollView = view.findViewById(R.id.sv_parent);
        lineTitle = view.findViewById(R.id.tv_line);
        return view;
    }

    @Override
    public List<Animator> createShowAnimators() {
        return new ArrayList<Animator>() {{
            // Starts one screen width to the right and slides to 0; the hide animator reverses
            // this.
            add(ObjectAnimator.ofFloat(scrollView, "translationX", ScreenUtils.getScreenWidth(), 0));
        }};
    }

    @Override
    public List<Animator> createHideAnimators() {
        return new ArrayList<Animator>() {{
            add(ObjectAnimator.ofFloat(scrollView, "translationX", 0, ScreenUtils.getScreenWidth()));
        }};
    }

    public void setPlayDetail(PlayDetail detail) {
        lineLayout.removeAllViews();
        episodeLayout.removeAllViews();

        // When there are no lines, only the title is hidden. The line layout was cleared above and
        // stays empty.
        if (StringUtils.isNotEmpty(detail.getLines())) {
            for (int i = 0; i < detail.getLines().size(); i++) {
                TextView textView = new TextView(context);
                textView.setText("线路" + (i + 1));
                textView.setTextSize(COMPLEX_UNIT_SP, 18);
                // Two tags are set. The plain tag holds the index that the click handler parses,
                // and the keyed tag holds the line value itself.
                textView.setTag(i);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTag(R.string.tag_view_line, detail.getLines().get(i));

                // A line is selected when it equals the play link. With no match, currentLine
                // keeps its earlier value.
                if (detail.getPlayLink().equals(detail.getLines().get(i))) {
                    currentLine = i;
                    textView.setTextColor(Color.GREEN);

                } else {
                    textView.setTextColor(Color.WHITE);
                }
                textView.setOnClickListener(this::onLineClick);

                lineLayout.addView(textView);

            }
        } else {
            lineTitle.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(detail.getEpisodes())) {
            // index counts every child added to episodeLayout, dividers included, so each
            // episode's tag equals its child position. For example, groups of 2 and 3 give tags 0
            // and 1, divider 2, then 3, 4 and 5.
            int index = 0;
            for (int j = 0; j < detail.getEpisodes().size(); j++) {
                List<Episode> episodes = detail.getEpisodes().get(j);
                for (int k = 0; k < episodes.size(); k++) {
                    TextView textView = new TextView(context);
                    textView.setText(episodes.get(k).getName());
                    textView.setTextSize(COMPLEX_UNIT_SP, 18);
                    textView.setTag(index);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setTag(R.string.tag_view_line, episodes.get(k));
                    // If several episodes are flagged, all turn green but the last one sets
                    // currentEpisode.
                    if (episodes.get(k).isSelect()) {
                        currentEpisode = index;
                        textView.setTextColor(Color.GREEN);

                    } else {
                        textView.setTextColor(Color.WHITE);
                    }

                    textView.setOnClickListener(this::onEpisodeClick);

                    episodeLayout.addView(textView);
                    index++;
                }
                // A full-width divider 1dp high goes between groups but not after the last one.
                if (j != detail.getEpisodes().size() - 1) {
                    TextView divider = new TextView(context);
                    divider.setTag(-1);
                    divider.setBackgroundColor(ColorUtil.getColor(R.color.white));
                    episodeLayout.addView(divider, new LinearLayout.LayoutParams(-1, DisplayUtils.dp(1)));
                    index++;
                }
            }
        }
    }

    private void onLineClick(View view) {
        // The tag is the child index. This local shadows the field until it is stored below.
        int currentLine = Integer.parseInt(view.getTag().toString());
        if (currentLine == this.currentLine) {
            return;
        }
        clearSelection();
        if (view != null) {
            TextView textview = (TextView) view;
            textview.setTextColor(Color.GREEN);
        }

        // The old index may not match a child after a rebuild, so a missing child is skipped.
        if (lineLayout.getChildAt(this.currentLine) != null) {
            TextView oldTextview = (TextView) lineLayout.getChildAt(this.currentLine);
            oldTextview.setTextColor(Color.WHITE);
        }
        this.currentLine = currentLine;
        // Posts the index, not the line value, under SWITCH_PLAY_LINE_BY_POPUP.
        EventBus.getDefault().post(currentLine, "SWITCH_PLAY_LINE_BY_POPUP");
    }

    private void onEpisodeClick(View view) {
        int currentEpisode = Integer.parseInt(view.getTag().toString());
        if (currentEpisode == this.currentEpisode) {
            return;
        }
        clearSelection();
        if (view != null) {
            TextView textview = (TextView) view;
            textview.setTextColor(Color.GREEN);
        }

        if (episodeLayout.getChildAt(this.currentEpisode) != null) {
            TextView oldTextview = (TextView) episodeLayout.getChildAt(this.currentEpisode);
            oldTextview.setTextColor(Color.WHITE);
        }
        this.currentEpisode = currentEpisode;

        ToastUtils.showInfo("切换中, 请稍后~");
        // Unlike the line handlers, this event carries the Episode object from the keyed tag.
        EventBus.getDefault().post(view.getTag(R.string.tag_view_line), "SWITCH_PLAY_EPISODE");

    }

    /**
     * Rebuilds only the line layout, labelling items as sources and selecting by index. A selected
     * value outside 0..size-1 leaves currentLine unchanged and no item green.
     */
    public void setLines(List<String> lines, int selected) {
        lineLayout.removeAllViews();
        if (StringUtils.isNotEmpty(lines)) {
            for (int i = 0; i < lines.size(); i++) {
                TextView textView = new TextView(context);
                textView.setText("源" + (i + 1));
                textView.setTextSize(COMPLEX_UNIT_SP, 18);
                textView.setTag(i);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTag(R.string.tag_view_line, lines.get(i));

                if (selected == i) {
                    currentLine = i;
                    textView.setTextColor(Color.GREEN);

                } else {
                    textView.setTextColor(Color.WHITE);
                }
                textView.setOnClickListener(this::onSourceClick);

                lineLayout.addView(textView);

            }
        }
    }

    /**
     * Same flow as onLineClick, but a source is switched through SWITCH_PLAY_LINE, whose handler
     * also plays sources that are not page links.
     */
    private void onSourceClick(View view) {
        int currentLine = Integer.parseInt(view.getTag().toString());
        if (currentLine == this.currentLine) {
            return;
        }
        clearSelection();
        if (view != null) {
            TextView textview = (TextView) view;
            textview.setTextColor(Color.GREEN);
        }

        if (lineLayout.getChildAt(this.currentLine) != null) {
            TextView oldTextview = (TextView) lineLayout.getChildAt(this.currentLine);
            oldTextview.setTextColor(Color.WHITE);
        }
        this.currentLine = currentLine;
        EventBus.getDefault().post(currentLine, "SWITCH_PLAY_LINE");
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public void playNextEpisode() {
        // Nothing follows when the layout is empty or the current child is the last. For example,
        // 6 children with currentEpisode 5 stop here.
        if (episodeLayout.getChildCount() == 0 || (currentEpisode == episodeLayout.getChildCount() - 1)) {
            ToastUtils.showWarn("没有下一集了");
            return;
        }

        TextView textView = (TextView) episodeLayout.getChildAt(currentEpisode + 1);
        if (textView == null) {
            ToastUtils.showWarn("切换失败, 请返回重试!");
            return;
        }
        // A divider (tag -1) as the next child means the current group has ended. The method does
        // not jump into the next group.
        if (Integer.valueOf(textView.getTag().toString()) == -1) {
            ToastUtils.showWarn("当前线路已全部播放结束!");
        } else {
            // performClick runs onEpisodeClick, which moves the highlight, updates currentEpisode
            // and posts SWITCH_PLAY_EPISODE.
            textView.performClick();
            ToastUtils.showInfoSafely("正在为你切换 " + textView.getText() + ", 请稍后...");
        }
    }
}
