package app.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * View helpers that hold the target view weakly, so a dialog builder does not keep it alive.
 */
public class ViewUtil {

    /**
     * Sets text on the view with the first styledLength characters in the given Typeface style
     * (for example Typeface.BOLD = 1). Does nothing once the view has been collected.
     *
     * @param viewRef      the view to write to
     * @param text         the text to show
     * @param styledLength how many leading characters get the style; clamped to the text length
     * @param style        a Typeface style constant
     */
    public static void setStyledText(WeakReference<? extends TextView> viewRef, String text, int styledLength, int style) {
        // A null reference or a view that has been collected ends the call quietly.
        TextView view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }
        if (text == null) {
            text = "";
        }
        SpannableString styled = new SpannableString(text);
        // Clamped to 0..length: styledLength 10 on "abc" styles 3 characters, and a negative value
        // styles none.
        int end = Math.max(0, Math.min(styledLength, text.length()));
        if (end > 0) {
            // EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge unstyled.
            styled.setSpan(new StyleSpan(style), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(styled);
    }
}
