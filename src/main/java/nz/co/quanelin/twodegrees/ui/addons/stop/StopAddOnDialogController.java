/*
 * Shows the stop-add-on dialog. The dialog draws whatever AddOnPreProcessing model its presenter
 * hands it. The presenter is built from the AddOn stored in the args, attached when the view
 * attaches, and destroyed when it detaches. Each model is stored in the args and then bound to the
 * header, the bodies, the buttons and a loading slot. The positive button goes to
 * presenter.confirmStop. Any other click dismisses the dialog and reports the cancel. Navigation,
 * errors and further dialogs are forwarded to the target controller when it is a BaseView, and
 * dropped otherwise.
 */
package nz.co.quanelin.twodegrees.ui.addons.stop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.controller.OverlayController;
import com.welveza.android.text.method.ClickableLinkMovement;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;
import com.seldevo.BackstackEntry;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.Error;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.models.view.AddOnPreProcessing;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;
import nz.co.quanelin.twodegrees.ui.widget.HeaderView;
import nz.co.quanelin.twodegrees.ui.widget.SmallLoadingView;
import nz.co.quanelin.twodegrees.utils.Utils;

public class StopAddOnDialogController
        extends BaseDialogController
        implements StopAddOnView {

    /**
     * This key is used by putAddOn, by the constructor and by the Builder to move the AddOn
     * through the args.
     */
    private static String addOnKey = "addon";

    private HeaderView headerView;
    private TextView bodyView;
    private TextView lowerBodyView;

    private StopAddOnPresenter presenter;

    /**
     * A null caller shows nothing. The add-on travels in a one-entry Bundle to the DialogStopAddon
     * route.
     */
    public static void show(BaseView caller, AddOn addOn) {
        if (caller != null) {
            caller.showDialogWithArgs(
                    NavRoute.DialogStopAddon,
                    Utils.tap(new Bundle(1), bundle -> putAddOn(addOn, bundle)));
        }
    }

    private static void putAddOn(AddOn addOn, Bundle args) {
        args.putParcelable(addOnKey, addOn);
    }

    public StopAddOnDialogController(Bundle args) {
        super(args);

        if (presenter == null) {
            presenter = new StopAddOnPresenter(args.getParcelable(addOnKey));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_addon_preprocessing;
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        return AnalyticsTracker.Screen.STOP_ADDON_DETAILS;
    }

    @Override
    protected void onContentCreated(View view) {
        headerView = findView(R.id.alertDialog_titleView);
        bodyView = findView(R.id.alertDialog_bodyView);
        lowerBodyView = findView(R.id.alertDialog_lowerBodyView);
    }

    @Override
    public void showPreProcessing(AddOnPreProcessing preProcessingResult) {
        // The model is stored in the args first, because bindPreProcessing reads it back from
        // there.
        getArgs().putParcelable("arg_model", preProcessingResult);
        bindPreProcessing();
    }

    private void bindPreProcessing() {
        AddOnPreProcessing preProcessingResult = getArgs().getParcelable("arg_model");
        // The cancelable flag and the two button labels are written into the args under the keys
        // that the setButton calls below name. Each new model replaces the previous model's
        // values.
        getArgs().putBoolean("cancelable", preProcessingResult.isCancelable());
        getArgs().putString("positiveButton", preProcessingResult.getButtonPositive());
        getArgs().putString("negativeButton", preProcessingResult.getButtonNegative());
        headerView.setText(preProcessingResult.getHeader());
        bodyView.setText(preProcessingResult.getBody());
        // A body with empty text is hidden, and so is an empty lower body. The divider follows the
        // lower body's visibility, so it appears only when there is lower text.
        bodyView.setVisibility(StringUtils.isEmpty(bodyView.getText()) ? View.GONE : View.VISIBLE);
        lowerBodyView.setText(preProcessingResult.getLowerBody());
        lowerBodyView.setVisibility(!StringUtils.isEmpty(lowerBodyView.getText()) ? View.VISIBLE : View.GONE);
        findView(R.id.alertDialog_bodyDivider).setVisibility(lowerBodyView.getVisibility());
        // The loading models ask for indefinite loading. The confirm and error models leave it
        // unset.
        setProgressVisible(preProcessingResult.isLoadingIndefinitely());
        setButton(R.id.alertDialog_positiveButton, "positiveButton");
        setButton(R.id.alertDialog_negativeButton, "negativeButton");
        ((TextView) findView(R.id.alertDialog_bodyView)).setMovementMethod(ClickableLinkMovement.getInstance());
        ((TextView) findView(R.id.alertDialog_lowerBodyView)).setMovementMethod(ClickableLinkMovement.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (!ViewUtils.canClick()) return;

        int viewId = v.getId();

        // Only the positive button confirms. Every other click, including the negative button,
        // dismisses the dialog before the cancel is tracked.
        if (viewId == R.id.alertDialog_positiveButton) {
            presenter.confirmStop();
        } else {
            dismiss();
            presenter.cancelStop();
        }
    }

    @Override
    protected void attachView(View view) {
        super.attachView(view);

        // Attaching the presenter lets its onAttach redraw the dialog for the current state.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void detachView(View view) {
        super.detachView(view);

        if (presenter != null) {
            // Destroying on detach ends the presenter's work with this view.
            presenter.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter's state is written into the same bundle before super saves its own. On
        // restore, the presenter reads it back through onCreate.
        if (presenter != null) {
            presenter.onSave(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void navigateWithArgs(NavRoute routeName, Bundle args) {
        // Only the add-on terms route is handled, by pushing a web controller. Other routes do
        // nothing here.
        switch (routeName) {
            case TermsAndConditionsBuyAddOn: {
                getRouter().push(BackstackEntry.of(new WebContainerController(args)));
                break;
            }
        }
    }

    @Override
    public void showDialogWithArgs(NavRoute routeName, Bundle args) {
        if (getTargetController() instanceof BaseView) {
            BaseView view = (BaseView) getTargetController();
            view.showDialogWithArgs(routeName, args);
        }
    }

    @Override
    public void showError(Error error) {
        // The dialog closes before the error is passed to the target controller.
        dismiss();
        if (getTargetController() instanceof BaseView) {
            BaseView view = (BaseView) getTargetController();
            view.showError(error);
        }
    }

    @Override
    public void navigateWithAnimation(NavRoute routeName, boolean overRidePanding) {
        if (getTargetController() instanceof BaseView) {
            BaseView view = (BaseView) getTargetController();
            view.navigateWithAnimation(routeName, overRidePanding);
        }
    }

    @Override
    public void hideKeyboard() {
        // The presenter calls this when the stop completes, so here it closes the dialog.
        dismiss();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Each true call adds a new loading view to the slot. A false call removes every child.
        if (visible) {
            SmallLoadingView loadingView = new SmallLoadingView(getView().getContext());
            ((ViewGroup) findView(R.id.alertDialog_loadingView)).addView(loadingView);
            loadingView.setLoading(true);
        } else {
            ((ViewGroup) findView(R.id.alertDialog_loadingView)).removeAllViews();
        }
    }

    /**
     * Copies only the add-on entry from the given args into the builder's own args.
     */
    public static class Builder extends OverlayController.Builder {

        @Override
        protected OverlayController createController() {
            return build();
        }

        public Builder(Bundle args) {
            super();
            this.args.putParcelable(addOnKey, args.getParcelable(addOnKey));
        }

        protected StopAddOnDialogController build() {
            return new StopAddOnDialogController(args);
        }
    }
}
