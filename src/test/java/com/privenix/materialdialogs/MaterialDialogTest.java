/*
 * Drives MaterialDialog.Builder dialogs in a Robolectric AppCompatActivity. It covers button
 * callbacks and autoDismiss, a single-choice list whose rows report their checked state, and an
 * input whose length range gates the positive button. It also covers a checkbox prompt read from a
 * button callback. Each test records callbacks into calls and asserts on its toString, while
 * layOut, row and find reach the dialog's views.
 */
package com.privenix.materialdialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialDialogTest {

    private AppCompatActivity activity;
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate; AppCompatActivity throws there without a
        // Theme.AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    @Test
    public void buttonsRunTheirCallbacksAndDismissUnlessAutoDismissIsOff() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title("有更新 v2")
                .content("说明")
                .positiveText("更新")
                .onPositive((d, which) -> calls.add("positive " + which))
                .negativeText("备用更新")
                .onNegative((d, which) -> calls.add("negative " + which))
                .neutralText("下次再说")
                .onNeutral((d, which) -> calls.add("neutral " + which))
                .show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // which prints as NEGATIVE. The click also dismissed the dialog, since autoDismiss is on
        // unless turned off.
        assertEquals("[negative NEGATIVE]", calls.toString());
        assertFalse(dialog.isShowing());

        // As the password and code dialogs: the callback decides when to close.
        MaterialDialog kept = new MaterialDialog.Builder(activity)
                .positiveText("确定修改")
                .onPositive((d, which) -> calls.add("kept " + which))
                .autoDismiss(false)
                .show();
        kept.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Index 1, because index 0 still holds the first dialog's entry.
        assertEquals("kept POSITIVE", calls.get(1));
        assertTrue(kept.isShowing());
    }

    @Test
    public void singleChoiceMarksTheSelectedRowAndReportsTheTappedOne() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title("选择播放器内核")
                .items(new CharSequence[]{"系统播放器内核", "Exo播放器内核"})
                .itemsCallbackSingleChoice(1, (d, view, which, text) -> calls.add(which + " " + text))
                .build();
        // Overrides the preselected index 1 passed to itemsCallbackSingleChoice, so row 0 shows as
        // checked.
        dialog.setSelectedIndex(0);
        dialog.show();
        // Rows exist only after the dialog is laid out; without layOut,
        // findViewHolderForAdapterPosition gives null and row throws.
        RecyclerView list = layOut(dialog).getRecyclerView();
        assertTrue(((Checkable) row(list, 0)).isChecked());
        assertFalse(((Checkable) row(list, 1)).isChecked());

        row(list, 1).performClick();
        assertEquals("[1 Exo播放器内核]", calls.toString());
        // Tapping a row reports its index and text and closes the dialog, which has no buttons
        // set.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputRangeEnablesThePositiveButtonAndHandsTheTextOn() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title("修改前进快退按钮点击变化时长")
                .input("", "", true, (d, input) -> calls.add("input " + input))
                .onPositive((d, which) -> calls.add("positive " + d.getInputEditText().getText()))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 3)
                .positiveText("确定")
                .show();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(InputType.TYPE_CLASS_NUMBER, dialog.getInputEditText().getInputType());
        // Empty text is below the range minimum of 1, so the button starts disabled even though
        // the input allows empty.
        assertFalse(positive.isEnabled());
        dialog.getInputEditText().setText("1000");
        // Four characters is over the maximum of 3.
        assertFalse(positive.isEnabled());
        dialog.getInputEditText().setText("15");
        assertTrue(positive.isEnabled());

        positive.performClick();
        // The positive callback runs before the input callback, and both see the same text.
        assertEquals("[positive 15, input 15]", calls.toString());
    }

    @Test
    public void checkBoxPromptIsReadWhenAButtonIsPressed() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .content("免解析是直接播放缓存的旧视频地址")
                .positiveText("确定")
                .checkBoxPrompt("不再提示", false, (button, checked) -> calls.add("checked " + checked))
                .onPositive((d, which) -> calls.add("remember " + d.isPromptCheckBoxChecked()))
                .show();
        assertFalse(dialog.isPromptCheckBoxChecked());
        CheckBox prompt = find(dialog.getWindow().getDecorView(), CheckBox.class);
        assertEquals("不再提示", prompt.getText().toString());
        // The click flips the box to checked and runs the prompt listener before the button is
        // pressed.
        prompt.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[checked true, remember true]", calls.toString());
        // No input was configured, so there is no input field.
        assertNull(dialog.getInputEditText());
    }

    /**
     * Idles the main looper so posted show work runs. It then measures the window at 1080 wide and
     * at most 1920 tall and lays it out, which makes the RecyclerView bind its rows.
     */
    private static MaterialDialog layOut(MaterialDialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return dialog;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search of the view tree that returns the first view of the type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
