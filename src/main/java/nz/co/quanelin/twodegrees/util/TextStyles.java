package nz.co.quanelin.twodegrees.util;

import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.welveza.android.span.FontSpan;

/**
 * Restyles parts of a TextView's current text with a text appearance style.
 */
public final class TextStyles {

    private TextStyles() {
    }

    /**
     * Applies the style to every occurrence of target in the text already set on the view, so it
     * must be called after setText.
     */
    public static void applyStyle(TextView view, String target, @StyleRes int style) {
        com.welveza.android.widget.TextView.applyStyledText(view, target, new FontSpan(view.getContext(), style), true);
    }
}
