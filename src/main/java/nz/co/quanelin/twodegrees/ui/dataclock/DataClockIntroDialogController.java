/*
 * Shows the data clock intro dialog and reports its two buttons and its terms link. Launch and
 * cancel both go to the target controller's onDialogClick under one fixed tag, as a positive or
 * negative click, with the extras bundle from the args. The terms text is a formatted string whose
 * embedded terms phrase gets a clickable span, and that span calls onTermsClicked on the callbacks
 * field.
 */
package nz.co.quanelin.twodegrees.ui.dataclock;

import android.app.Dialog;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welveza.android.controller.OverlayController;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;

public final class DataClockIntroDialogController extends BaseDialogController<DataClockIntroDialogController.Callbacks> {

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_data_clock;
    }

    @Override
    protected void onContentCreated(View view) {
        findView(R.id.dataClockIntroDialog_launch).setOnClickListener(this);
        findView(R.id.dataClockIntroDialog_cancel).setOnClickListener(this);

        TextView termsView = findView(R.id.dataClockIntroDialog_terms);
        String termsRes = view.getResources().getString(R.string.termsAndConditions);
        // The same terms string is passed as the format argument here and as the span's text
        // below.
        termsView.setFormattedText(R.string.data_clock_promo_note, new Object[]{termsRes});
        termsView.setClickableSpan(termsRes, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callbacks.onTermsClicked();
            }
        }, true);
    }

    // region View.OnClickListener ......................................................................................................

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dataClockIntroDialog_cancel:
            case R.id.dataClockIntroDialog_launch:
                // The target controller is cast without a check, so it must implement
                // BaseDialogController.OnClickListener whenever either button is tapped.
                BaseDialogController.OnClickListener callbacks = (BaseDialogController.OnClickListener) getTargetController();
                // The tapped view picks the constant: launch gives BUTTON_POSITIVE and cancel
                // gives BUTTON_NEGATIVE.
                callbacks.onDialogClick("TAG_DATA_CLOCK_INTRO_DIALOG",
                        view.getId() == R.id.dataClockIntroDialog_launch ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE,
                        getArgs().getBundle("extras"));
                break;
        }
    }

    // endregion

    public static final class Builder extends OverlayController.Builder {

        @Override
        public OverlayController createController() {
            return build();
        }

        public DataClockIntroDialogController build() {
            return new DataClockIntroDialogController();
        }
    }

    /**
     * Adds the terms link to the button clicks that the dialog already reports through
     * onDialogClick.
     */
    public interface Callbacks extends BaseDialogController.OnClickListener {
        void onTermsClicked();
    }

}
