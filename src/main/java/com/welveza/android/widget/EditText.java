/*
 * A text field that adds an optional clear-text icon placed in the start or end compound-drawable
 * slot. It also routes touches and editor actions to caller listeners and reports an editing state
 * derived from input-method traffic. The view registers itself with the superclass as its own
 * touch and editor-action listener, so the public setters only store the caller's listeners, which
 * are asked first. updateClearButton, the setCompoundDrawables override and the text watcher keep
 * the icon in step with text, focus and drawable changes. Input-connection calls are coalesced
 * through a Handler into one notification about 20 ms after the last call.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.welveza.AppResources;
import com.welveza.android.text.font.FontManager;
import com.welveza.android.util2.DrawableUtils;
import com.welveza.android.util2.ResourceUtils;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.helper.AutoFitHelper;
import com.welveza.android.widget.helper.DrawableTouchListener;
import com.welveza.android.widget.helper.TextChangeListener;

public class EditText extends BaseEditText
        implements View.OnTouchListener, android.widget.TextView.OnEditorActionListener, DrawableTouchListener.DrawableCallbacks {
    private View.OnTouchListener touchListener;
    private OnEditorActionListener editorActionListener;
    private ImeDoneListener imeDoneListener;
    private EditingStateListener editingStateListener;
    private AutoFitHelper helper;

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    protected void init(AttributeSet attrs, int defStyle, int rootStyle) {
        // Style, auto-fit and font setup are skipped in the layout editor, but the clear-button
        // attributes below are read in every case.
        if (!isInEditMode()) {
            if (attrs == null) { ViewUtils.applyViewStyle(this, defStyle, rootStyle); }

            this.helper = new AutoFitHelper(this, attrs, defStyle, rootStyle);
            FontManager.getInstance().applyAttributesToView(this, attrs, defStyle, rootStyle);
            ViewUtils.applyMaxWidthStyle(this, attrs, defStyle, rootStyle);
        }

        // By default the clear icon shows only while focused, sits on the end side, and adds no
        // extra touch padding (0 px).
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.EditText, defStyle, rootStyle);
        setShowClearOnlyOnFocus(a.getBoolean(AppResources.Styleables.EditText_showClearTextButtonOnlyFocused, true));
        setClearTextButton(a.getDrawable(AppResources.Styleables.EditText_clearTextButton));
        clearTextButtonOnLeft = a.getBoolean(AppResources.Styleables.EditText_clearTextButtonOnLeft, false);
        touchHelper.setDrawableTouchInset(a.getDimensionPixelSize(AppResources.Styleables.EditText_extraCompoundDrawableTouchPadding, 0));
        a.recycle();

        // super is called directly because the overrides below only store the caller's listener.
        // Without these calls, neither onEditorAction nor onTouch would ever run.
        super.setOnEditorActionListener(this);
        super.setOnTouchListener(this);
    }

    @Override
    public void setTextAppearance(Context context, int id) {
        super.setTextAppearance(context, id);
        FontManager.getInstance().applyToView(this, id);
    }

    public void setShowClearOnlyOnFocus(boolean showClearOnlyOnFocus) {
        this.showClearOnlyOnFocus = showClearOnlyOnFocus;
        updateClearButton();
    }

    public void setEditingStateListener(EditingStateListener listener) {
        this.editingStateListener = listener;
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener listener) {
        // Only stored; onEditorAction asks this listener before doing the IME-done handling.
        this.editorActionListener = listener;
    }

    public void setOnImeDoneActionListener(ImeDoneListener listener) {
        this.imeDoneListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Only stored; onTouch gives this listener each event first, and the drawable touch helper
        // sees only the events it left unconsumed.
        this.touchListener = listener;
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
    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        // When the caller's listener returns true, handling ends there. Otherwise a Done action
        // also calls the IME-done listener, whose return value is ignored, and false leaves the
        // action unconsumed.
        if (editorActionListener != null && editorActionListener.onEditorAction(v, actionId, event)) {
            return true;
        }

        if (actionId == EditorInfo.IME_ACTION_DONE && imeDoneListener != null) {
            imeDoneListener.onImeDone(EditText.this);
        }
        return false;
    }

    @Override
    public CharSequence getContentDescription() {
        // When StringUtils.isEmpty reports no description, the hint serves as the accessibility
        // label.
        if (StringUtils.isEmpty(super.getContentDescription())) {
            return getHint();
        }
        return super.getContentDescription();
    }

    public String getString() {
        return getText().toString();
    }

    public String getTrimedStr() {
        return getString().trim();
    }

    public void clearText() {
        setText("");
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The platform connection is wrapped so that input-method queries feed the editing-state
        // tracking; a null connection is returned as is.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection != null) {
            return new ClearTextInputConnection(connection, true);
        }
        return null;
    }

    /**
     * Each message results in one notifyEditingState call on the thread whose looper created this
     * Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            notifyEditingState(); return true;
        }
    });
    private void notifyEditingState() {
        // pendingEditingState is autoboxed through Boolean.valueOf, which yields the shared TRUE
        // or FALSE instances, so != compares values here. The first report always goes out because
        // lastEditingState starts null. The last argument is true when the configuration reports
        // no hardware keyboard.
        if (lastEditingState == null || lastEditingState != pendingEditingState) {
            lastEditingState = pendingEditingState;
            EditingStateListener l = editingStateListener;
            if (l != null) {
                l.onEditingStateChanged(this, pendingEditingState, getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS);
            }
        }
    }
    // coalesces rapid input connection calls into a single delayed notification
    private void scheduleEditingState(boolean isEditing) {
        // Example: getTextBeforeCursor followed by finishComposingText within 20 ms leaves false
        // pending, and only false is reported.
        pendingEditingState = isEditing;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 20);
    }

    /**
     * Null means no state has been reported yet. pendingEditingState is set before any message is
     * sent, so it is non-null when unboxed for the listener.
     */
    private Boolean lastEditingState = null;
    private Boolean pendingEditingState = null;

    public interface EditingStateListener {
        void onEditingStateChanged(EditText et, boolean isEditing, boolean isSoftKeyboard);
    }

    public interface ImeDoneListener {
        boolean onImeDone(EditText et);
    }

    /**
     * Each call is forwarded unchanged and only records a state. Reading text around the cursor,
     * the selection or the caps mode counts as editing; finishing composition counts as not
     * editing.
     */
    private class ClearTextInputConnection extends InputConnectionWrapper {
        public ClearTextInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public CharSequence getTextBeforeCursor(int n, int flags) {
            scheduleEditingState(true);
            return super.getTextBeforeCursor(n, flags);
        }

        @Override
        public boolean finishComposingText() {
            scheduleEditingState(false);
            return super.finishComposingText();
        }

        @Override
        public CharSequence getSelectedText(int flags) {
            scheduleEditingState(true);
            return super.getSelectedText(flags);
        }

        @Override
        public CharSequence getTextAfterCursor(int n, int flags) {
            scheduleEditingState(true);
            return super.getTextAfterCursor(n, flags);
        }

        @Override
        public int getCursorCapsMode(int reqModes) {
            scheduleEditingState(true);
            return super.getCursorCapsMode(reqModes);
        }
    }

    //////////////////////////////////////////////////////////////////
    //Clear Text Button Logic
    //////////////////////////////////////////////////////////////////
    private boolean showClearOnlyOnFocus = true, clearTextButtonOnLeft;
    private Drawable clearTextDrawable;

    public void setClearTextButton(int resId) {
        // Ids of 0 or below remove the button, the same as passing a null drawable.
        setClearTextButton(resId > 0 ? ResourceUtils.getDrawable(getContext(), resId) : null);
    }

    public void setClearTextButton(Drawable clearTextButton) {
        // A non-null drawable attaches the text watcher so that visibility follows the text; null
        // detaches it and then removes the icon.
        this.clearTextDrawable = clearTextButton;
        if (clearTextDrawable != null) {
            addTextChangedListener(textWatcher);
        } else {
            removeTextChangedListener(textWatcher);
        }
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private boolean shouldShowClearButton() {
        // The icon needs a drawable and non-empty text, and, when showClearOnlyOnFocus is set,
        // focus too. Example: with the flag set, the text "a" shows the icon while focused and
        // hides it when focus leaves.
        return clearTextDrawable != null &&
                length() > 0 &&
                (showClearOnlyOnFocus && hasFocus() || !showClearOnlyOnFocus);
    }

    /**
     * True only while updateClearButton changes drawables, so the setCompoundDrawables override
     * passes those changes through untouched.
     */
    private boolean updatingClearButton = false;
    /**
     * The clear button goes only into an empty slot and never replaces a caller's drawable. It is
     * removed only when it should no longer show and that slot holds it.
     */
    protected void updateClearButton() {
        Drawable currentStartDrawable = ViewUtils.getDrawableStart(this);
        Drawable currentEndDrawable = ViewUtils.getDrawableEnd(this);
        boolean shouldShowClearButton = shouldShowClearButton();

        updatingClearButton = true;

        // At most one branch runs per call. Removal compares by identity, so only this exact
        // drawable instance is ever taken out of a slot.
        if (shouldShowClearButton && clearTextButtonOnLeft && currentStartDrawable == null) {
            ViewUtils.setDrawableStart(this, clearTextDrawable, true);

        } else if (shouldShowClearButton && !clearTextButtonOnLeft && currentEndDrawable == null) {
            ViewUtils.setDrawableEnd(this, clearTextDrawable, true);

        } else if (!shouldShowClearButton && currentStartDrawable == clearTextDrawable) {
            ViewUtils.clearDrawableStart(this);


        } else if (!shouldShowClearButton && currentEndDrawable == clearTextDrawable) {
            ViewUtils.clearDrawableEnd(this);

        }
        updatingClearButton = false;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Outside updateClearButton, when a caller nulls the icon's side while it should show, the
        // icon is put back. Empty bounds are set from the intrinsic size first, because
        // setCompoundDrawables draws with the bounds a drawable already has.
        if (!this.updatingClearButton) {
            if (shouldShowClearButton() &&
                    (left == null && clearTextButtonOnLeft ||
                        right == null && !clearTextButtonOnLeft)) { //keep the clear text drawable when its side is reset
                if (clearTextDrawable.getBounds().width() <= 0) {
                    DrawableUtils.setIntrinsicBounds(clearTextDrawable);
                }
                if (clearTextButtonOnLeft) {
                    left = clearTextDrawable;
                } else {
                    right = clearTextDrawable;
                }
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    ///////////////////////////////////////////////////
    //Handle touchevent outside of button bounds
    ///////////////////////////////////////////////////
    private final DrawableTouchListener touchHelper = new DrawableTouchListener(this);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(v, event)) {
            return true;
        }
        return touchHelper.onTouch(v, event);
    }

    @Override
    public void onLeftDrawableTouched(View v) {
        // Text is cleared only when the touched start drawable is the clear icon itself, so a
        // caller's own drawable in that slot does nothing.
        if (clearTextDrawable != null && clearTextButtonOnLeft && ViewUtils.getDrawableStart(this) == clearTextDrawable) {
            clearText();
        }
    }

    @Override
    public void onRightDrawableTouched(View v) {
        if (clearTextDrawable != null && !clearTextButtonOnLeft && ViewUtils.getDrawableEnd(this) == clearTextDrawable) {
            clearText();
        }
    }

    /**
     * Top and bottom drawables have no action.
     */
    @Override
    public void onTopDrawableTouched(View v) {
    }

    @Override
    public void onBottomDrawableTouched(View v) {
    }

    //////////////////////////////////////////////////////////
    //update the clear button when the text changes
    //////////////////////////////////////////////////////////
    private final TextChangeListener textWatcher = new TextChangeListener() {
        @Override public void afterTextChanged(Editable s) { updateClearButton(); }
    };
}
