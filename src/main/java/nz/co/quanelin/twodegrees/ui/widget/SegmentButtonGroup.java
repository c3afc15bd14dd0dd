/*
 * A radio group that styles the checked button's text bold and the other buttons' text regular. It
 * restyles after inflation, after each check() call and on every checked change.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import nz.co.quanelin.twodegrees.R;

public class SegmentButtonGroup extends RadioGroup {

    public SegmentButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tapped button is checked without a check() call, so every change restyles here too.
        super.setOnCheckedChangeListener((group, checkedId) -> updateTextAppearance());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateTextAppearance();
    }

    @Override
    public void check(int id) {
        // super.check notifies the listener only when the checked id changes; this extra call also
        // restyles when the id is unchanged.
        super.check(id);
        updateTextAppearance();
    }

    private void updateTextAppearance() {
        int checkedId = getCheckedRadioButtonId();

        // Checked button gets the bold style, the others the regular one
        for (int n = getChildCount() - 1; n >= 0; n--) {
            View checkChild = getChildAt(n);
            if (checkChild instanceof RadioButton)
                ((RadioButton) checkChild).setTextAppearance(getContext(),
                        checkChild.getId() == checkedId ? R.style.Text_Body2_Bold_Light
                                : R.style.Text_Body2_Light);
        }
    }

}
