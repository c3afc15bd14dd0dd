/*
 * Text view that, outside edit mode, sets up auto-fit sizing, fonts and maximum width from styled
 * attributes. It then reads its own attributes for HTML text, HTML font support and compound
 * drawable gravity. Text, size and single-line changes are forwarded to AutoFitHelper, which may
 * set a new text size. The overridden setCompoundDrawables and setCompoundDrawablesRelative both
 * route through applyCompoundDrawables, which wraps each drawable in a GravityDrawable while a
 * gravity is set. Helper methods put spans on matches of a target string, load HTML, and switch
 * visibility on empty text, and htmlFontSupport is carried through instance state save and
 * restore.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.welveza.AppResources;
import com.welveza.android.drawable.GravityDrawable;
import com.welveza.android.text.font.FontManager;
import com.welveza.android.text.method.ClickableLinkMovement;
import com.welveza.android.span.FontSpan;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.helper.AutoFitHelper;

public class TextView extends BaseTextView {

    /**
     * Default for htmlFontSupport when the TextView_htmlFontSupport attribute is absent; because
     * it is static, changing it affects only views inflated afterwards.
     */
    public static boolean defaultHtmlFontSupport = false;

    /**
     * When true, setHtmlText passes the parsed HTML through FontManager.applyStyleSpans before
     * setting it.
     */
    private boolean htmlFontSupport;
    /**
     * Null until initAttributes runs (the superclass constructor may already trigger
     * onTextChanged) and null for the whole life of the view in edit mode, which is why every
     * forward to it checks for null.
     */
    private AutoFitHelper autoFitHelper;

    /**
     * Gravity and pixel offset that adjustDrawable hands to GravityDrawable; Gravity.NO_GRAVITY
     * means drawables are left unwrapped.
     */
    private int compoundDrawableGravity, compoundDrawableGravityOffset;

    /**
     * Called by both constructors after super. When attrs is null (the style-resource
     * constructor), the style is applied explicitly through ViewUtils.applyViewStyle, since there
     * are no XML attributes to carry it.
     */
    protected void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!isInEditMode()) {
            if (attrs == null) {
                ViewUtils.applyViewStyle(this, defStyleAttr, defStyleRes);
            }
            autoFitHelper = new AutoFitHelper(this, attrs, defStyleAttr, defStyleRes);
            FontManager.getInstance().applyAttributesToView(this, attrs, defStyleAttr, defStyleRes);
            ViewUtils.applyMaxWidthStyle(this, attrs, defStyleAttr, defStyleRes);
        }
        // Runs even in edit mode, so the layout preview still gets HTML text and drawable gravity.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.TextView, defStyleAttr, defStyleRes);
        // -1 marks that no htmlText resource was given.
        int htmlTextId = typedArray.getResourceId(AppResources.Styleables.TextView_htmlText, -1);
        htmlFontSupport = typedArray.getBoolean(AppResources.Styleables.TextView_htmlFontSupport, defaultHtmlFontSupport);
        // Applies the gravity to drawables the superclass has already set from XML attributes.
        setCompoundDrawableGravity(
                typedArray.getInt(AppResources.Styleables.TextView_compoundDrawableGravity, Gravity.NO_GRAVITY),
                typedArray.getDimensionPixelSize(AppResources.Styleables.TextView_compoundDrawableGravityOffset, 0)
        );
        // htmlFontSupport is read above before this call because setHtmlText consults it.
        if (htmlTextId != -1) {
            setHtmlText(htmlTextId);
        }
        typedArray.recycle();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
    }

    /**
     * Constructor for code-created views: no attributes and no default style attribute, only a
     * style resource.
     */
    public TextView(Context context, int defStyleRes) {
        super(context);
        initAttributes(null, 0, defStyleRes);
    }

    /**
     * Wraps the superclass state in a Bundle under "viewState" next to htmlFontSupport;
     * onRestoreInstanceState unpacks the same two keys.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("viewState", super.onSaveInstanceState());
        b.putBoolean("htmlFontSupport", htmlFontSupport);
        return b;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is handed to the superclass unchanged, and htmlFontSupport
        // keeps its current value.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            super.onRestoreInstanceState(b.getParcelable("viewState"));
            htmlFontSupport = b.getBoolean("htmlFontSupport");
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    public boolean isEmpty() {
        return length() == 0;
    }

    public void setHtmlFontSupport(boolean htmlFontSupport) {
        this.htmlFontSupport = htmlFontSupport;
    }

    /**
     * The float is converted by ViewUtils.toAlpha before ViewUtils applies it to the text.
     */
    public void setTextAlpha(float alpha) {
        ViewUtils.setTextAlpha(ViewUtils.toAlpha(alpha), this);
    }

    @SuppressWarnings("deprecation")
    public void setTextColorResource(int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Lets the auto-fit helper react to new content; nothing happens while the helper is absent.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (autoFitHelper != null) {
            autoFitHelper.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    /**
     * Forwards the new width and height to the helper, which refits only when the width differs
     * from its last fit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (autoFitHelper != null) {
            autoFitHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Stores the new values, then re-applies the current drawables with isMultiUpdate true, so
     * existing ones are rewrapped with the new gravity and offset, or unwrapped when it is
     * Gravity.NO_GRAVITY. For example, with a start drawable set through
     * setCompoundDrawablesRelative, getCompoundDrawablesRelative()[0] is non-null, so isRTL
     * becomes true and the drawables go back through the relative superclass setter.
     */
    public void setCompoundDrawableGravity(int gravity, int gravityOffset) {
        this.compoundDrawableGravity = gravity;
        this.compoundDrawableGravityOffset = gravityOffset;

        Drawable[] compoundDrawables = getCompoundDrawables();

        Drawable[] compoundDrawablesRelative = null;
        boolean isRTL = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            compoundDrawablesRelative = getCompoundDrawablesRelative();
            // A start or end drawable means the drawables were set in relative form. The flag only
            // picks the relative superclass setter; it is not read from the layout direction.
            if (compoundDrawablesRelative[0] != null || compoundDrawablesRelative[2] != null) {
                isRTL = true;
            }
        }

        // Top and bottom sit in the same slots in both arrays, so the absolute ones are used for
        // them.
        applyCompoundDrawables(
                compoundDrawablesRelative != null && compoundDrawablesRelative[0] != null ?
                        compoundDrawablesRelative[0] : compoundDrawables[0],
                compoundDrawables[1],
                compoundDrawablesRelative != null && compoundDrawablesRelative[2] != null ?
                        compoundDrawablesRelative[2] : compoundDrawables[2],
                compoundDrawables[3],
                true,
                isRTL
        );
    }

    /**
     * With isMultiUpdate false, a drawable that is already a GravityDrawable is kept as it is, and
     * any other drawable is wrapped.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        applyCompoundDrawables(left, top, right, bottom, false, false);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        applyCompoundDrawables(start, top, end, bottom, false, true);
    }

    /**
     * Calls the superclass setters so the overridden setters here are not re-entered; isRTL
     * chooses the relative or the absolute form.
     */
    private void applyCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean isMultiUpdate, boolean isRTL) {
        if (isRTL) {
            super.setCompoundDrawablesRelative(
                    adjustDrawable(left, isMultiUpdate),
                    adjustDrawable(top, isMultiUpdate),
                    adjustDrawable(right, isMultiUpdate),
                    adjustDrawable(bottom, isMultiUpdate)
            );
        }
        else {
            super.setCompoundDrawables(
                    adjustDrawable(left, isMultiUpdate),
                    adjustDrawable(top, isMultiUpdate),
                    adjustDrawable(right, isMultiUpdate),
                    adjustDrawable(bottom, isMultiUpdate)
            );
        }
    }

    // Wraps the drawable for the configured gravity, or unwraps it again once the gravity is cleared
    private Drawable adjustDrawable(Drawable drawable, boolean isMultiUpdate) {
        // Branches are checked in order: unwrap when the gravity was cleared during a re-apply;
        // return null or any drawable unchanged when no gravity is set; wrap a plain drawable.
        if (isMultiUpdate && compoundDrawableGravity == Gravity.NO_GRAVITY && drawable instanceof GravityDrawable) {
            return ((GravityDrawable) drawable).drawable;
        }
        else if (compoundDrawableGravity == Gravity.NO_GRAVITY || drawable == null) {
            return drawable;
        }
        else if (!(drawable instanceof GravityDrawable)) {
            return new GravityDrawable(drawable, compoundDrawableGravity, compoundDrawableGravityOffset);
        }
        else if (isMultiUpdate) {
            // On a re-apply the inner drawable is wrapped afresh instead of nesting wrappers, so
            // the new gravity and offset replace the old ones.
            return new GravityDrawable(((GravityDrawable) drawable).drawable, compoundDrawableGravity, compoundDrawableGravityOffset);
        }

        return drawable;
    }

    /**
     * Keeps the helper's single-line flag in step; the helper refits when the flag changes.
     */
    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (autoFitHelper != null) {
            autoFitHelper.setSingleLine(singleLine);
        }
    }

    /**
     * The template is formatted with the given arguments through Context.getString.
     */
    public void setFormattedText(int templateId, Object... objects) {
        setText(getContext().getString(templateId, objects));
    }

    @Override
    public void setText(CharSequence text, BufferType bufferType) {
        super.setText(text, bufferType);
    }

    /**
     * After the superclass applies the appearance, FontManager applies the font from the same
     * appearance resource.
     */
    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        FontManager.getInstance().applyToView(this, resId);
    }

    public void setHtmlText(int htmlTextId) {
        setHtmlText(getResources().getString(htmlTextId));
    }

    /**
     * Parses with the single-argument Html.fromHtml; font style spans are adjusted only when
     * htmlFontSupport is on.
     */
    public void setHtmlText(String html) {
        Spanned text = Html.fromHtml(html);
        if (htmlFontSupport) {
            FontManager.getInstance().applyStyleSpans(text);
        }

        setText(text);
    }

    /**
     * Hide view if the text is empty
     */
    public void hideWhenEmpty() {
        setVisibilityWhenEmpty(View.GONE);
    }

    /**
     * Apply the given visibility if the text is empty, otherwise show view
     */
    public void setVisibilityWhenEmpty(int visibility) {
        setVisibility(isEmpty() ? visibility : View.VISIBLE);
    }

    /**
     * Uses matchAll true with the text of the resource as the target.
     */
    public void setClickableText(int targetResId, ClickableSpan clickableSpan) {
        setClickableSpan(getResources().getString(targetResId), clickableSpan, true);
    }

    /**
     * Installs ClickableLinkMovement only when no LinkMovementMethod is present, so the spans
     * receive clicks while an existing LinkMovementMethod stays in place.
     */
    public void setClickableSpan(String target, ClickableSpan clickableSpan, boolean matchAll) {
        setStyledText(target, clickableSpan, matchAll);

        if (!(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(ClickableLinkMovement.getInstance());
        }
    }

    /**
     * Builds a FontSpan from the style resource and applies it like any other character style.
     */
    public void setStyledTextRes(String target, int styleresId, boolean matchAll) {
        setStyledText(target, new FontSpan(getContext(), styleresId), matchAll);
    }

    public void setStyledText(String target, CharacterStyle characterStyle, boolean matchAll) {
        applyStyledText(this, target, characterStyle, matchAll);
    }

    /**
     * Static so it works on any android.widget.TextView. It replaces the whole text with the
     * spanned copy returned by StringUtils.applySpanToMatches, so it must run after the text is
     * set.
     */
    public static void applyStyledText(android.widget.TextView textView, String target, CharacterStyle characterStyle, boolean matchAll) {
        textView.setText(StringUtils.applySpanToMatches(textView.getText(), target, matchAll, characterStyle));
    }

    public String getString() {
        return getText().toString();
    }

}
