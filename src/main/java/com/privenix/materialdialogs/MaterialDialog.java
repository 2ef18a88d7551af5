/*
 * Builds the whole view tree in the constructor from a Builder's fields. In onCreate, after
 * AlertDialog has created its buttons, it takes over their clicks through onClick. The Builder
 * stays the live state: setItems and setSelectedIndex write into it, and ItemAdapter reads items
 * and selectedIndex from it on every bind. Input length is checked on each text change and once in
 * onCreate, and the result enables or disables the positive button.
 */
package com.privenix.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's dialog, built on androidx.appcompat's AlertDialog: a title, a content text, up to three
 * buttons with their callbacks, a list (plain, single choice, or any adapter), an input field with its
 * length range, a checkbox prompt, a custom view, or an indeterminate progress beside the content.
 * A button press runs its callback and then dismisses the dialog unless autoDismiss(false) was set.
 */
public class MaterialDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Kept after construction, because callbacks, autoDismiss, items and selectedIndex are read
     * from it at click and bind time.
     */
    private final Builder builder;
    private final TextView content;
    private EditText input;
    private TextView inputMinMax;
    private CheckBox promptCheckBox;
    private RecyclerView recyclerView;

    /**
     * Reached through Builder.build(). Button handling waits for onCreate, because getButton
     * returns null until then.
     */
    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Side padding is 24 dp and top padding 12 dp; at density 2.0 that is 48 px and 24 px.
        root.setPadding(dp(24), dp(12), dp(24), 0);

        content = new TextView(context);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.setText(builder.content);
        // GONE when null, so a dialog without content text keeps no empty line; setContent applies
        // the same rule.
        content.setVisibility(builder.content == null ? View.GONE : View.VISIBLE);
        // In the progress layout, the bar sits left of the content, which is padded 16 dp, and the
        // content is not scrollable.
        if (builder.progress) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // An indeterminate dialog gets the default spinner; a determinate one gets the
            // horizontal bar style.
            ProgressBar bar = builder.indeterminate ? new ProgressBar(context)
                    : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(builder.indeterminate);
            bar.setMax(builder.progressMax);
            row.addView(bar);
            content.setPadding(dp(16), 0, 0, 0);
            row.addView(content);
            root.addView(row);
        } else {
            // Long content scrolls inside its own ScrollView.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(content);
            root.addView(scroll);
        }

        // A list is shown when items or an adapter was given. The adapter wins when both were set.
        if (builder.items != null || builder.adapter != null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(builder.adapter != null ? builder.layoutManager : new LinearLayoutManager(context));
            recyclerView.setAdapter(builder.adapter != null ? builder.adapter : new ItemAdapter());
            // A color of 0, which is also Color.TRANSPARENT, means no divider is drawn.
            if (builder.dividerColor != 0) {
                DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                GradientDrawable line = new GradientDrawable();
                line.setColor(builder.dividerColor);
                // A height of 1 gives the divider its 1 px thickness, which DividerItemDecoration
                // reads from the drawable's intrinsic height.
                line.setSize(0, 1);
                divider.setDrawable(line);
                recyclerView.addItemDecoration(divider);
            }
            root.addView(recyclerView);
        }

        if (builder.inputCallback != null) {
            // an input dialog always has a button that confirms what was typed
            if (builder.positiveText == null) builder.positiveText = context.getText(android.R.string.ok);
            input = new EditText(context);
            input.setHint(builder.inputHint);
            input.setText(builder.inputPrefill);
            input.setInputType(builder.inputType);
            root.addView(input);
            inputMinMax = new TextView(context);
            inputMinMax.setGravity(Gravity.END);
            // The counter is shown only when a maximum above 0 was given; the default of -1 hides
            // it.
            inputMinMax.setVisibility(builder.inputMaxLength > 0 ? View.VISIBLE : View.GONE);
            root.addView(inputMinMax);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-checks on every edit, with the new length.
                    invalidateInput(s.length());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        if (builder.customView != null) {
            View custom = builder.customView;
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom);
        }

        if (builder.checkBoxPrompt != null) {
            promptCheckBox = new CheckBox(context);
            promptCheckBox.setText(builder.checkBoxPrompt);
            promptCheckBox.setChecked(builder.checkBoxPromptInitiallyChecked);
            // The listener may be null; isPromptCheckBoxChecked reads the state at any time.
            promptCheckBox.setOnCheckedChangeListener(builder.checkBoxPromptListener);
            root.addView(promptCheckBox);
        }

        setView(root);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.iconRes != 0) {
            setIcon(builder.iconRes);
        }
        if (builder.positiveText != null) {
            // A null listener is enough here: only the text matters, and bindButton replaces the
            // click handling in onCreate.
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, builder.neutralText, (DialogInterface.OnClickListener) null);
        }
        // setCancelable comes second because Dialog.setCanceledOnTouchOutside(true) also turns
        // cancelable on. This order keeps builder.cancelable exactly as given.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        if (builder.dismissListener != null) {
            // Runs on every dismiss, including the one that follows a button press or a row tap.
            setOnDismissListener(builder.dismissListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the AlertDialog layout and its buttons, after which getButton returns them.
        super.onCreate(savedInstanceState);
        // AlertDialog's own handler dismisses on every press; ours decides by autoDismiss.
        bindButton(BUTTON_POSITIVE, builder.positiveText, DialogAction.POSITIVE, 0);
        // Only the negative button takes a color; passing 0 leaves the theme color on the other
        // two.
        bindButton(BUTTON_NEGATIVE, builder.negativeText, DialogAction.NEGATIVE, builder.negativeColor);
        bindButton(BUTTON_NEUTRAL, builder.neutralText, DialogAction.NEUTRAL, 0);
        if (input != null) {
            // Sets the starting state from the prefill. With an empty prefill and allowEmpty
            // false, the positive button starts disabled.
            invalidateInput(input.length());
        }
    }

    private void bindButton(int which, CharSequence text, DialogAction action, int color) {
        Button button = getButton(which);
        // A button given no text was never set and stays hidden, so it gets no tag. onClick
        // therefore only ever sees tagged buttons.
        if (button == null || text == null) {
            return;
        }
        button.setTag(action);
        // Replaces the listener AlertDialog installed, which dismisses on every press.
        button.setOnClickListener(this);
        if (color != 0) {
            button.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        DialogAction action = (DialogAction) v.getTag();
        switch (action) {
            case POSITIVE:
                // Both the positive callback and then the input callback run on the same press.
                if (builder.onPositiveCallback != null) {
                    builder.onPositiveCallback.onClick(this, action);
                }
                if (input != null) {
                    // input exists only when inputCallback was set, so the callback is not null
                    // here. It receives the live Editable.
                    builder.inputCallback.onInput(this, input.getText());
                }
                break;
            case NEGATIVE:
                if (builder.onNegativeCallback != null) {
                    builder.onNegativeCallback.onClick(this, action);
                }
                break;
            case NEUTRAL:
                if (builder.onNeutralCallback != null) {
                    builder.onNeutralCallback.onClick(this, action);
                }
                break;
        }
        // Dismisses after the callbacks, so they can still read the input and the checkbox. With
        // autoDismiss off, the caller must dismiss the dialog.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /** A tapped row is taken at once: the dialog closes and the list callback gets it. */
    private void onItemClick(View view, int position) {
        // The text is read before the dialog closes; the position comes from the holder at click
        // time.
        CharSequence text = builder.items[position];
        // A row tap dismisses before the callback runs, while a button press dismisses after.
        if (builder.autoDismiss) {
            dismiss();
        }
        // The single-choice callback wins when both callbacks are set. setSelectedIndex records
        // the choice and redraws the radio rows.
        if (builder.listCallbackSingleChoice != null) {
            setSelectedIndex(position);
            builder.listCallbackSingleChoice.onSelection(this, view, position, text);
        } else if (builder.listCallback != null) {
            builder.listCallback.onSelection(this, view, position, text);
        }
    }

    /** The positive button is enabled only while the input's length is allowed. */
    private void invalidateInput(int length) {
        // With a minimum of 3, a length of 2 is too short. A length of 0 is too short when
        // allowEmpty is false, even with a minimum of 0, and still too short with allowEmpty true
        // if the minimum is 1.
        boolean tooShort = length < builder.inputMinLength || (length == 0 && !builder.inputAllowEmpty);
        // A maximum of 0 or less sets no upper bound.
        boolean tooLong = builder.inputMaxLength > 0 && length > builder.inputMaxLength;
        if (builder.inputMaxLength > 0) {
            // Shows the count as, for example, "5/20", turning red once the length passes 20.
            inputMinMax.setText(length + "/" + builder.inputMaxLength);
            // Uses the content's text color so that the counter matches it while within range.
            inputMinMax.setTextColor(tooLong ? Color.RED : content.getCurrentTextColor());
        }
        // Before onCreate the button does not exist; the call from onCreate sets its state later.
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setEnabled(!tooShort && !tooLong);
        }
    }

    private int dp(int value) {
        // Converts dp to px and rounds: dp(24) at density 2.625 is 63.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public void setContent(CharSequence text) {
        content.setText(text);
        content.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /** Swaps the rows of a dialog built with items(...). */
    public void setItems(CharSequence... items) {
        builder.items = items;
        // Rebinds every row. ItemAdapter rereads builder.items, so the new length is picked up.
        // recyclerView exists only for dialogs built with items or an adapter.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * An index of -1 checks no row.
     */
    public void setSelectedIndex(int index) {
        builder.selectedIndex = index;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public EditText getInputEditText() {
        return input;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isPromptCheckBoxChecked() {
        // Always false when no checkbox prompt was set.
        return promptCheckBox != null && promptCheckBox.isChecked();
    }

    /** Rows for items(...): plain texts, or radio rows when a single-choice callback is set. */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The single-choice layout's root is a CheckedTextView and the plain one's is a
            // TextView, which the cast in onBindViewHolder relies on.
            int layout = builder.listCallbackSingleChoice != null
                    ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            text.setText(builder.items[position]);
            if (text instanceof CheckedTextView) {
                ((CheckedTextView) text).setChecked(position == builder.selectedIndex);
            }
            // The position is read at click time, not bind time, so a row that has moved since
            // binding reports where it is now.
            holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Used only when items is non-null, since the constructor creates this adapter only
            // then.
            return builder.items.length;
        }
    }

    /**
     * Receives the pressed DialogAction, so one callback can serve several buttons.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /** Called with the chosen row; the return value is not used. */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Called on a positive press, after any positive callback, with the field's current text.
     */
    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {

        /**
         * Used for the dialog itself and for resolving resource ids in the builder methods.
         */
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        /**
         * 0 keeps the theme color.
         */
        int negativeColor;
        int dividerColor;
        /**
         * 0 means no icon.
         */
        int iconRes;
        SingleButtonCallback onPositiveCallback;
        SingleButtonCallback onNegativeCallback;
        SingleButtonCallback onNeutralCallback;
        /**
         * By default the dialog can be cancelled with back, by touching outside, and closes after
         * any press.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = true;
        DialogInterface.OnDismissListener dismissListener;
        CharSequence[] items;
        /**
         * -1 means no row is checked.
         */
        int selectedIndex = -1;
        ListCallback listCallback;
        ListCallbackSingleChoice listCallbackSingleChoice;
        RecyclerView.Adapter<?> adapter;
        RecyclerView.LayoutManager layoutManager;
        CharSequence inputHint;
        CharSequence inputPrefill;
        boolean inputAllowEmpty;
        InputCallback inputCallback;
        /**
         * The input type used when inputType(...) is not called.
         */
        int inputType = InputType.TYPE_CLASS_TEXT;
        int inputMinLength;
        /**
         * -1 means no maximum and no counter.
         */
        int inputMaxLength = -1;
        CharSequence checkBoxPrompt;
        boolean checkBoxPromptInitiallyChecked;
        CompoundButton.OnCheckedChangeListener checkBoxPromptListener;
        View customView;
        boolean wrapCustomViewInScroll;
        boolean progress;
        boolean indeterminate;
        int progressMax;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            // Resource overloads resolve the text at once through the context, keeping any
            // styling.
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder dividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder dividerColorRes(int colorRes) {
            // Resolves the resource to a color int now, using the context's theme.
            return dividerColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder icon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder onNeutral(@NonNull SingleButtonCallback callback) {
            this.onNeutralCallback = callback;
            return this;
        }

        /** Also sets canceledOnTouchOutside; a later canceledOnTouchOutside(...) overrides that part. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /**
         * An index of 2 pre-checks the third row. Setting this callback also switches the rows to
         * radio rows.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, @NonNull ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        /**
         * Takes precedence over items; the layout manager is passed to the RecyclerView as given.
         */
        public Builder adapter(@NonNull RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        /**
         * allowEmpty waives only the empty check: a minimum set by inputRange still applies.
         * Setting this also adds an OK button if no positive text was given.
         */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, @NonNull InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmpty;
            this.inputCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /**
         * inputRange(2, 10) enables the positive button for 2 to 10 characters and shows "n/10". A
         * maximum of 0 or less removes the bound and the counter.
         */
        public Builder inputRange(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            return this;
        }

        public Builder checkBoxPrompt(@NonNull CharSequence prompt, boolean initiallyChecked,
                                      CompoundButton.OnCheckedChangeListener listener) {
            this.checkBoxPrompt = prompt;
            this.checkBoxPromptInitiallyChecked = initiallyChecked;
            this.checkBoxPromptListener = listener;
            return this;
        }

        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        /**
         * progress(false, 100) shows a horizontal bar with a maximum of 100 beside the content.
         */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        /**
         * Creates the whole view tree right away; buttons are bound when the dialog is first
         * shown.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
