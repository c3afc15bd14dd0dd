/*
 * Exercises three widget behaviours against a live Robolectric activity. The first is the EditText
 * clear-text button: when it shows, how focus gates it, and how a touch on it clears the text. The
 * second is AllowedCharsFilter's per-character dropping. The third is how TextView picks the
 * touched copy of a repeated clickable phrase. Each test builds its own views after setUp has made
 * the activity, initialised FontManager and prepared a 40 by 40 drawable that stands in as the
 * clear button.
 */
package com.welveza.android.widget;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.welveza.android.text.font.FontManager;
import com.welveza.android.text.font.SimpleFontRegistry;
import com.welveza.android.text.method.AllowedCharsFilter;

import nz.co.quanelin.twodegrees.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    private Activity activity;
    /**
     * One drawable shared by the EditText tests, so assertSame can spot it among the compound
     * drawables.
     */
    private GradientDrawable clearButton;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Done before any test builds a widget, so FontManager is set up by the time EditText or
        // TextView is constructed.
        FontManager.init(activity, new SimpleFontRegistry(), false, false);
        clearButton = new GradientDrawable();
        // The 40 pixel width is what the touch x in the first test aims at: 20 pixels in from the
        // right padding is the button's middle.
        clearButton.setSize(40, 40);
    }

    private EditText newEditText(boolean onlyFocused) {
        // The showClearTextButtonOnlyFocused attribute is passed as its string form, "true" or
        // "false", through the built attribute set.
        EditText editText = new EditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showClearTextButtonOnlyFocused, String.valueOf(onlyFocused))
                .build());
        editText.setClearTextButton(clearButton);
        activity.setContentView(editText);
        return editText;
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0, which is enough for
        // one tap.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void clearButtonShowsWithTextAndATouchOnItClearsTheText() {
        EditText editText = newEditText(false);
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the clear button goes;
        // it is absent while the text is empty.
        assertNull(editText.getCompoundDrawables()[2]);

        editText.setText("abc");
        assertSame(clearButton, editText.getCompoundDrawables()[2]);

        // Gives the view real bounds, 400 by 100, so the touch coordinates below fall inside it.
        editText.layout(0, 0, 400, 100);
        // For example, with a right padding of p, x is 380 minus p, the middle of the 40 pixel
        // button that sits against the padding.
        float x = 400 - editText.getPaddingRight() - 20;
        editText.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, 50));
        editText.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, 50));

        // A DOWN then an UP on the button empties the text, and the empty text hides the button
        // again.
        assertEquals("", editText.getString());
        assertNull(editText.getCompoundDrawables()[2]);
    }

    @Test
    public void clearButtonOnlyFocusedWaitsForFocus() {
        EditText editText = newEditText(true);
        // Focus is cleared first, so setting text alone must not show the button in only-focused
        // mode.
        editText.clearFocus();
        editText.setText("abc");
        assertNull(editText.getCompoundDrawables()[2]);

        editText.requestFocus();
        assertSame(clearButton, editText.getCompoundDrawables()[2]);

        // A second focusable view is added so focus has somewhere to go when it leaves the
        // EditText.
        android.widget.Button other = new android.widget.Button(activity);
        activity.addContentView(other, new android.view.ViewGroup.LayoutParams(100, 100));
        other.requestFocus();
        assertNull(editText.getCompoundDrawables()[2]);
    }

    @Test
    public void allowedCharsFilterDropsOnlyDisallowedChars() {
        AllowedCharsFilter digits = AllowedCharsFilter.ofChars("0123456789");
        SpannableStringBuilder dest = new SpannableStringBuilder();

        // A null result means the source is kept as typed, since every character of "0211" is a
        // digit.
        assertNull(digits.filter("0211", 0, 4, dest, 0, 0));
        // The letter and the dash are dropped and the digits keep their order: "0a2-1" becomes
        // "021".
        assertEquals("021", digits.filter("0a2-1", 0, 5, dest, 0, 0).toString());
    }

    @Test
    public void touchOnARepeatedLinkSelectsTheTouchedOne() {
        TextView text = new TextView(activity, Robolectric.buildAttributeSet().build());
        text.setText("Go Go");
        text.setClickableSpan("Go", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, true);
        activity.setContentView(text);
        // Measured at exactly 400 by 100 before layout, so the text has a laid-out line to
        // hit-test the touch against.
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 400, 100);

        // the line's end is in the second "Go", which carries a wrapped copy of the link
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 399, 10));
        // The selection covers 3 to 5, the second "Go" in "Go Go", rather than the first copy at 0
        // to 2.
        assertEquals(3, Selection.getSelectionStart(text.getText()));
        assertEquals(5, Selection.getSelectionEnd(text.getText()));
    }
}
