/*
 * Dialog that shows the state of a payment from a PaymentProcessing model kept in its args under
 * "arg_model". setProcessing stores the model and calls showProcessing. showProcessing writes the
 * cancelable and button keys from the model, but it draws only once onContentCreated has bound the
 * views. The presenter calls showProcessing again on attach, so a model set earlier still appears.
 * Navigation, dialogs and errors go on to the target controller when it is a BaseView, and the
 * positive button reports back to a target that implements BaseDialogController.OnClickListener.
 */
package nz.co.quanelin.twodegrees.ui.makepayment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.controller.OverlayController;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.PaymentProcessing;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.dialog.PresentableDialogController;
import nz.co.quanelin.twodegrees.ui.widget.HeaderView;
import nz.co.quanelin.twodegrees.ui.widget.SmallLoadingView;

public class PaymentProcessingDialogController extends PresentableDialogController implements PaymentProcessingDialogView {

    public PaymentProcessingDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_payment_processing;
    }

    @Override
    protected void onContentCreated(View view) {
        titleView = (HeaderView) findView(R.id.paymentProcessingDialog_titleView);
        imageView = (ImageView) findView(R.id.paymentProcessingDialog_imageView);
        bodyView = (TextView) findView(R.id.paymentProcessingDialog_bodyView);
    }

    /**
     * Bound in onContentCreated; showProcessing tests all three for null to tell whether the
     * content exists yet.
     */
    private HeaderView titleView;
    private ImageView imageView;
    private TextView bodyView;

    @Override
    public PaymentProcessingDialogPresenter createPresenter() {
        return new PaymentProcessingDialogPresenter();
    }

    /**
     * The model goes into the args first because showProcessing reads it back from there.
     */
    public void setProcessing(PaymentProcessing processing) {
        getArgs().putParcelable("arg_model", processing);
        showProcessing();
    }

    @Override
    public void showProcessing() {
        // Reached from setProcessing and, once the views exist, from the presenter's attach. A
        // dialog given no model yet shows nothing.
        PaymentProcessing processing = getArgs().getParcelable("arg_model");
        if (processing == null) {
            return;
        }
        // These keys are written before the view check, so they are in the args even when
        // onContentCreated has not run yet. setButton below is given the "positiveButton" key.
        getArgs().putBoolean("cancelable", processing.isDismissible());
        getArgs().putString("positiveButton", processing.getTag());

        // The views stay null until onContentCreated has run. Until then only the args are
        // updated, and the presenter shows the model when the view attaches.
        if(titleView != null && bodyView != null && imageView != null) {
            // Without a title the header is set to GONE rather than shown empty.
            if(StringUtils.isNotEmpty(processing.getTitle())){
                titleView.setText(processing.getTitle());
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }
            // getProcessingType is used directly as a drawable resource id.
            imageView.setImageResource(processing.getProcessingType());
            bodyView.setText(processing.getMessage());
            // Clearing first keeps repeated calls from stacking spinners, since the true case adds
            // a new SmallLoadingView without removing any old one.
            setProgressVisible(false);
            setProgressVisible(processing.isCancelable());

            setButton(R.id.paymentProcessingDialog_positiveButton, "positiveButton");
        }
    }



    @Override
    public void navigateWithArgs(NavRoute route, Bundle args) {
        // Dismissed before forwarding; if the target is not a BaseView, the request is dropped
        // after the dialog has closed.
        dismiss();
        if(getTargetController() instanceof BaseView) {
            ((BaseView) getTargetController()).navigateWithArgs(route, args);
        }
    }

    @Override
    public void showDialogWithArgs(NavRoute route, Bundle args) {
        dismiss();
        if(getTargetController() instanceof BaseView) {
            ((BaseView) getTargetController()).showDialogWithArgs(route, args);
        }
    }

    @Override
    public void navigateWithAnimation(NavRoute route, boolean keepBackStack) {
        // Unlike the other forwarding methods, this one leaves the dialog open.
        if(getTargetController() instanceof BaseView) {
            ((BaseView) getTargetController()).navigateWithAnimation(route,keepBackStack);
        }
    }

    @Override
    public void showError(nz.co.quanelin.twodegrees.error.Error error) {
        dismiss();
        if(getTargetController() instanceof BaseView) {
            ((BaseView) getTargetController()).showError(error);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            // getView() must be non-null here, so this is reached only once the dialog's view
            // exists, as showProcessing's view check ensures.
            SmallLoadingView progressView = new SmallLoadingView(getView().getContext());
            ((ViewGroup) findView(R.id.paymentProcessingDialog_loadingView)).addView(progressView);
            progressView.setLoading(true);
        }else {
            ((ViewGroup) findView(R.id.paymentProcessingDialog_loadingView)).removeAllViews();
        }
    }

    @Override
    public void onClick(View view) {
        if(!ViewUtils.canClick()) {
            return;
        }
        if(view.getId() == R.id.paymentProcessingDialog_positiveButton) {
            // Dismissed first. A target that implements BaseDialogController.OnClickListener then
            // gets the positive-button event with the "extras" bundle from the args, which is null
            // when none was supplied.
            dismiss();

            if(getTargetController() instanceof BaseDialogController.OnClickListener) {
                ((BaseDialogController.OnClickListener) getTargetController()).onDialogClick(getControllerTag(), DialogInterface.BUTTON_POSITIVE, getArgs().getBundle("extras"));
            }
        }
    }

    public static final class Builder extends OverlayController.Builder<Builder, PaymentProcessingDialogController> {

        /**
         * Returns a new controller over the same args object each time.
         */
        @Override
        public PaymentProcessingDialogController createController() {
            return build();
        }

        /**
         * Copies any caller bundle so its model and extras reach the dialog; controllerTag is
         * written after the copy, so a tag in the caller's bundle is replaced.
         */
        public Builder(Bundle bundle) {
            if (bundle != null) {
                args.putAll(bundle);
            }
            args.putString("controllerTag", "payment_processing_dialog");
        }

        public PaymentProcessingDialogController build() {
            return new PaymentProcessingDialogController(args);
        }
    }

}
