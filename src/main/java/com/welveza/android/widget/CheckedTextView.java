/*
 * A checked text view that sets up style, auto-fit text, fonts and maximum width the same way as
 * the package's other text widgets, and reports real checked-state flips to one listener. Auto-fit
 * callbacks reach the helper only after init has created it outside edit mode. Calls made during
 * the superclass constructor or in the layout editor find the helper null and are skipped.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.welveza.android.text.font.FontManager;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.helper.AutoFitHelper;

public class CheckedTextView extends AppCompatCheckedTextView {
    private AutoFitHelper helper;

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    protected void init(AttributeSet attrs, int defStyle, int rootStyle) {
        if (isInEditMode()) { return; }

        if (attrs == null) { ViewUtils.applyViewStyle(this, defStyle, rootStyle); }

        this.helper = new AutoFitHelper(this, attrs, defStyle, rootStyle);
        FontManager.getInstance().applyAttributesToView(this, attrs, defStyle, rootStyle);
        ViewUtils.applyMaxWidthStyle(this, attrs, defStyle, rootStyle);
    }

    /**
     * The value goes through ViewUtils.toAlpha and is applied to this view's text by
     * ViewUtils.setTextAlpha, so the accepted range is whatever toAlpha takes.
     */
    public void setTextAlpha(float alpha) {
        ViewUtils.setTextAlpha(ViewUtils.toAlpha(alpha), this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (helper != null) {
            helper.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (helper != null) {
            helper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (helper != null) { helper.setSingleLine(singleLine); }
    }

    @Override
    public void setTextAppearance(Context context, int id) {
        super.setTextAppearance(context, id);
        FontManager.getInstance().applyToView(this, id);
    }

    private CheckedChangeListener checkedChangeListener;
    /**
     * Only one listener is kept; setting a new one replaces the old, and null stops the callbacks.
     */
    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The old state is read before super changes it, so the listener fires only on a real
        // flip. Checking an already checked view calls nothing.
        boolean diff = checked != isChecked();
        super.setChecked(checked);
        if (diff) {
            if (checkedChangeListener != null) {checkedChangeListener.onCheckedChanged(this, checked);}
        }
    }
}
