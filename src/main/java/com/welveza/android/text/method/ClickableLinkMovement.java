/*
 * Movement method for TextView that finds a clickable span under a touch, selects it on press and
 * clicks it on release. Spans are matched through getUnderlying, so a wrapping CharacterStyle
 * whose underlying span is a ClickableSpan also counts. An ActivityNotFoundException thrown during
 * handling, for example when a link starts an intent, goes to the listener, whose result becomes
 * the return value.
 */
package com.welveza.android.text.method;

import android.content.ActivityNotFoundException;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Handles {@link ClickableSpan} clicks and passes any {@link android.content.ActivityNotFoundException}
 * to the {@link MovementListener}.
 */
public class ClickableLinkMovement extends LinkMovementMethod {

    private static ClickableLinkMovement instance;

    private MovementListener listener;

    /**
     * The shared instance is created on first use, and its listener returns false, so a missing
     * activity reports the touch as not handled.
     */
    public static ClickableLinkMovement getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovement(new MovementListener() {
                @Override
                public boolean onActivityNotFound(ActivityNotFoundException e) {
                    return false;
                }
            });
        }
        return instance;
    }

    public ClickableLinkMovement(MovementListener listener) {
        if (listener == null) {
            throw new NullPointerException("MovementListener cannot be null");
        }
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Moves the touch point into layout coordinates by removing padding and adding
                // scroll; for example, x 50 with padding 16 and scrollX 0 gives 34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // Character offset nearest x on that line; querying spans from off to off returns
                // those that touch that offset.
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan link = null;
                CharacterStyle linkSpan = null;
                CharacterStyle[] spanList = buffer.getSpans(off, off, CharacterStyle.class);
                for (CharacterStyle span : spanList) {
                    if (span.getUnderlying() instanceof ClickableSpan) {
                        link = (ClickableSpan) span.getUnderlying();
                        linkSpan = span;
                        // The first span with a clickable underlying span wins.
                        break;
                    }
                }

                if (link != null) {
                    if (action == MotionEvent.ACTION_UP) {
                        link.onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On press, the whole range of the matched span is selected to highlight
                        // the link.
                        Selection.setSelection(buffer, buffer.getSpanStart(linkSpan), buffer.getSpanEnd(linkSpan));
                    }
                    // The event is consumed here, so the superclass never sees a touch on a link.
                    return true;
                } else {
                    // A touch outside any link clears the selection before the default handling
                    // runs.
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            return listener.onActivityNotFound(e);
        }
    }

    public interface MovementListener {
        boolean onActivityNotFound(ActivityNotFoundException e);
    }
}
