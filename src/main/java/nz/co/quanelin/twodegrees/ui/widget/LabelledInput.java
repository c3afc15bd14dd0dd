/*
 * Composite form field that inflates a layout holding a label, an editable value and a sign view,
 * configures them from XML attributes, and restyles the input whenever its text changes between
 * empty and non-empty. The view registers itself as a TextWatcher on the input, so every text
 * change runs applyTextStyle, which keeps the hint, font size and sign visibility in step with the
 * content. Outside watchers are kept in a list so setValueQuietly can detach and reattach them
 * around a programmatic change. The label, value and hint are saved and restored through
 * SavedState rather than by the child views.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;

/**
 * Shows a label, and an input that holds either the hint or the value.
 * <p/>
 * The {@link #labelView} shows the label.
 * <p/>
 * The {@link #amountInput} has either the hint or the value string being presented.
 * <p/>
 * The LabelledInput is responsible for watching its own {@link #amountInput} and swapping in the
 * appropriate styling depending on whether it is empty.
 * <p/>
 * There are also methods to change the value without triggering the registered TextWatchers.
 */
public class LabelledInput extends RelativeLayout implements TextWatcher {

    private TextView labelView;
    private EditText amountInput;
    private TextView valueSignView;

    private String hint;
    /**
     * True while the input carries the empty-state style; it lets applyTextStyle apply the bold
     * style only on the change from empty to filled instead of on every keystroke.
     */
    private boolean regularStyle = true;
    private int bodyTextSize;
    private int headingTextSize;
    private boolean showValueSign;

    /**
     * Holds only watchers added through addTextWatcher; this view's own registration is not in the
     * list, so suppressing updates never stops the restyling.
     */
    private List<TextWatcher> textWatchers = new ArrayList<>();

    public LabelledInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        inflate(context, R.layout.view_labelledpaymentinput, this);

        labelView = ViewUtils.findView(this, R.id.paymentInput_label);
        amountInput = ViewUtils.findView(this, R.id.paymentInput_amount);
        valueSignView = ViewUtils.findView(this, R.id.paymentInput_valueSign);

        // Child state saving is off because onSaveInstanceState stores the label and value itself;
        // several instances inflated from the same layout have children with the same ids and
        // could otherwise restore each other's text.
        labelView.setSaveEnabled(false);
        amountInput.setSaveEnabled(false);

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.LabelledInput,
                defStyle, defStyleRes);

        // background
        if (attrArray.hasValue(0)) {
            setBackground(attrArray.getDrawable(0));
        } else {
            setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_light));
        }

        // show the value sign
        showValueSign = attrArray.getBoolean(7, true);
        if (!showValueSign) {
            valueSignView.setVisibility(GONE);
        }

        // show the clear button
        boolean showEditTextClearButton = attrArray.getBoolean(6, true);
        if (!showEditTextClearButton) {
            amountInput.setClearTextButton(null);
        }

        // text appearance of the input, skipped in the layout editor
        if (attrArray.hasValue(8) && !isInEditMode()) {
            amountInput.setTextAppearance(context,
                    attrArray.getResourceId(8, 0));
        }

        // label text
        if (attrArray.hasValue(5)) {
            labelView.setText(attrArray.getString(5));
        }

        // initial value
        if (attrArray.hasValue(9)) {
            amountInput.setText(attrArray.getString(9));
        }

        // Read without a presence check, so the hint is null when the attribute is absent, and
        // applyTextStyle then sets a null hint.
        hint = attrArray.getString(1);

        // input type
        if (attrArray.hasValue(3)) {
            amountInput.setInputType(attrArray.getInt(3, 0));
        }

        // max length
        if (attrArray.hasValue(2)) {
            int maxLength = attrArray.getInt(2, 0);
            // Replaces any filters already on the input; a later setFilter call likewise replaces
            // this length filter.
            amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // IME options
        if (attrArray.hasValue(4)) {
            amountInput.setImeOptions(attrArray.getInt(4, amountInput.getImeOptions()));
        }

        attrArray.recycle();

        bodyTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_body1);
        headingTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_heading4);

        // Registered after the initial value is set, so that value is styled by the applyTextStyle
        // call below rather than through the watcher.
        amountInput.addTextChangedListener(this);

        // Restyling is skipped in the layout editor, so previews show the input with its plain
        // styling.
        if (!isInEditMode()) {
            applyTextStyle();
        }
    }

    public EditText getValueView() {
        return amountInput;
    }

    /**
     * Lets other classes add their TextWatchers to the {@link #amountInput} and listen for changes.
     */
    public void addTextWatcher(TextWatcher watcher) {
        // Adding the same watcher twice registers it twice, and setValueQuietly then detaches and
        // reattaches it twice.
        textWatchers.add(watcher);
        amountInput.addTextChangedListener(watcher);
    }

    /**
     * Sets the filters of the {@link #amountInput}.
     */
    public void setFilter(InputFilter[] filters) {
        amountInput.setFilters(filters);
    }

    public void setLabelHintValue(int labelResId, String hint, String value) {
        labelView.setText(labelResId);
        // The passed hint is used only when no hint is set yet, as StringUtils.isEmpty judges it,
        // so a hint from XML is kept; a null value leaves the text unchanged.
        if (StringUtils.isEmpty(this.hint)) {
            this.hint = hint;
            amountInput.setHint(hint);
        }

        if (value != null) {
            amountInput.setText(value);
        }

        applyTextStyle();
    }

    public void setHint(String hint) {
        // The stored hint reaches the input only when the field is empty; with text present,
        // applyTextStyle leaves the input's hint cleared and the new hint waits until the field
        // empties.
        this.hint = hint;
        applyTextStyle();
    }

    public String getValue() {
        return amountInput.getString();
    }

    public void setValue(String value) {
        setValueQuietly(value, false);
    }

    /**
     * @param suppressUpdates if true will detach the registered TextWatchers, change the text, and
     *                        re-attach the TextWatchers.
     */
    public void setValueQuietly(String value, boolean suppressUpdates) {
        // The outside watchers are detached around the whole change, so they miss both the clear
        // and the append; restyling still happens through this view's own watcher and the direct
        // call below.
        if (suppressUpdates) {
            // Detach all the registered TextWatchers.
            for (TextWatcher watcher : textWatchers) {
                amountInput.removeTextChangedListener(watcher);
            }
        }

        // Clearing and then appending means unsuppressed watchers see two changes, first to empty
        // and then to the value; a null value leaves the field empty and in the hint style.
        amountInput.setText("");
        if (value != null) {
            amountInput.append(value);
        }
        applyTextStyle();

        if (suppressUpdates) {
            // Re-attach the TextWatchers so they get updates again.
            for (TextWatcher watcher : textWatchers) {
                amountInput.addTextChangedListener(watcher);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is forwarded to the input, so focusing the widget places the cursor in the field.
        return amountInput.requestFocus(direction, previouslyFocusedRect);
    }

    public void setLabel(int labelResId) {
        labelView.setText(labelResId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, programmatic ones included, so the styling follows the content
        // however it was set.
        applyTextStyle();

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void applyTextStyle() {
        // Example: typing "5" into an empty field gives length 1 with regularStyle true, so the
        // bold heading size is applied, the hint is cleared and the sign is shown; typing "0" to
        // make "50" finds regularStyle false and changes nothing; deleting both digits returns the
        // body style and the hint.
        if (amountInput.length() == 0) {
            amountInput.setTextAppearance(getContext(), R.style.EditText);
            // The size is set after the appearance, so this pixel size wins over any size the
            // style carries.
            amountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize);
            amountInput.setHint(hint);
            valueSignView.setVisibility(View.GONE);
            regularStyle = true;
        } else {
            if (regularStyle) {
                amountInput.setTextAppearance(getContext(), R.style.EditText_Bold);
                amountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, headingTextSize);

                // Clear the hint
                amountInput.setHint("");

                // The sign appears only when enabled by the attribute, while the empty branch
                // hides it either way.
                if (showValueSign) {
                    valueSignView.setVisibility(View.VISIBLE);
                }
                regularStyle = false;
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);

        savedState.labelText = labelView.getString();
        savedState.valueText = amountInput.getString();
        savedState.hintText = hint;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Setting the text fires onTextChanged while the old hint is still stored, so the hint is
        // restored afterwards and applyTextStyle runs again to show it when the value is empty.
        amountInput.setText(savedState.valueText);
        labelView.setText(savedState.labelText);
        hint = savedState.hintText;
        applyTextStyle();
    }

    /**
     * Parcels the label, value and hint after the superclass state; writeToParcel and the Parcel
     * constructor must handle the three strings in the same order, or the fields come back
     * swapped.
     */
    static class SavedState extends BaseSavedState {

        String labelText;
        String valueText;
        String hintText;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            labelText = in.readString();
            valueText = in.readString();
            hintText = in.readString();
        }

        /**
         * Parcelable uses this to rebuild the state from a parcel when the view is restored.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeString(labelText);
            out.writeString(valueText);
            out.writeString(hintText);
        }
    }
}
