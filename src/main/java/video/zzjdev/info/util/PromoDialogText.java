/*
 * Overrides append so it returns this class for chaining and treats null text as empty.
 */
package video.zzjdev.info.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Styled dialog text built piece by piece: each piece is appended with the spans (colour, size,
 * click, ...) that cover just that piece.
 */
public class PromoDialogText extends SpannableStringBuilder {

    public PromoDialogText() {
    }

    public PromoDialogText(CharSequence text, Object... spans) {
        appendStyled(text, spans);
    }

    @Override
    public PromoDialogText append(CharSequence text) {
        super.append(text == null ? "" : text);
        return this;
    }

    /** Appends the text with each span set over it; null text appends nothing. */
    public PromoDialogText appendStyled(CharSequence text, Object... spans) {
        // The start is taken before appending, so each span covers only the new text. After "ab"
        // then "cd", the spans of "cd" run from 2 to 4, and EXCLUSIVE_EXCLUSIVE keeps later text
        // out of them.
        int start = length();
        append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
