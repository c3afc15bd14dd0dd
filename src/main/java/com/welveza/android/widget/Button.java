/*
 * A button that, outside the layout editor, applies a default style when it has no XML attributes,
 * then sets up auto-fitting text, fonts and a maximum width from the same attributes. Text
 * changes, size changes and single-line switches are passed to the auto-fit helper. The helper is
 * still null while the superclass constructor runs and stays null in edit mode, so each forward
 * checks for it first.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welveza.android.text.font.FontManager;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.helper.AutoFitHelper;

public class Button extends BaseButton {

    private AutoFitHelper helper;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    /**
     * With no attributes, init applies rootId as the root style through ViewUtils.applyViewStyle
     * before the helpers read their settings.
     */
    public Button(Context context, int rootId) {
        super(context);
        init(null, 0, rootId);
    }

    protected void init(AttributeSet attrs, int defStyle, int rootStyle) {
        if (isInEditMode()) { return; }

        if (attrs == null) { ViewUtils.applyViewStyle(this, defStyle, rootStyle); }

        this.helper = new AutoFitHelper(this, attrs, defStyle, rootStyle);
        FontManager.getInstance().applyAttributesToView(this, attrs, defStyle, rootStyle);
        ViewUtils.applyMaxWidthStyle(this, attrs, defStyle, rootStyle);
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
        if (helper != null) {
            helper.setSingleLine(singleLine);
        }
    }

    @Override
    public void setTextAppearance(Context context, int id) {
        // FontManager runs after the superclass has applied the appearance, so its font settings
        // for that id are applied last.
        super.setTextAppearance(context, id);
        FontManager.getInstance().applyToView(this, id);
    }
}
