/*
 * Forwards clicks on its action button to a Callbacks listener. The click must be allowed by
 * ViewUtils.canClick, a listener must be set and the button must show non-empty text.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.view.View;
import android.widget.FrameLayout;

import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;

import nz.co.quanelin.twodegrees.R;

public final class PayBillBanner extends FrameLayout implements View.OnClickListener {

    private Callbacks callbacks;

    private Button actionButton;

    protected PayBillBanner() {
        super(null);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        if (!ViewUtils.canClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.topBanner_action_button:
                if (this.callbacks != null) {
                    // The clicked view is cast to a Button and stored; only this line writes the
                    // field.
                    actionButton = (Button) v;
                    // A button with empty text does not trigger onAction.
                    if (!StringUtils.isEmpty(actionButton.getText().toString())) {
                        this.callbacks.onAction();
                    }
                }
                break;
        }
    }

    public static interface Callbacks {
        void onAction();
    }
}
