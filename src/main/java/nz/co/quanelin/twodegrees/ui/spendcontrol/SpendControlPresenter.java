/*
 * Keeps the spend-control screen in step with the connection's spend limit and any running
 * transaction. On attach it reads the connection details, draws the screen once as if idle, then
 * subscribes on the main thread to the app's transaction-state stream, tied to this presenter
 * through DisposableRegistry. Each state redraws the screen through updateUi, which also records
 * whether a spend-control change is pending. That flag and connectionDetails gate onSwitchClick
 * and onEditClick before they ask the view for a set, edit or remove dialog. showInfo and
 * getInfoText build the info screen and its linked body text.
 */
package nz.co.quanelin.twodegrees.ui.spendcontrol;

import android.content.Context;
import android.text.style.ClickableSpan;

import com.welveza.android.Logger;
import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.transaction.SpendControlTransaction;
import nz.co.quanelin.twodegrees.models.transaction.Transaction;
import nz.co.quanelin.twodegrees.models.transaction.TransactionState;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;
import nz.co.quanelin.twodegrees.models.view.InfoComponent;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.info.InfoController;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;

class SpendControlPresenter
    extends BasePresenter<SpendControlView>
{
    private final AppState appState;
    /**
     * True while a spend-control transaction is in progress; written only by updateUi and read by
     * both click handlers.
     */
    private boolean hasPendingChange = false;

    /**
     * Re-read on every update. Null means there is nothing to show, and both click handlers then
     * log the tap and ignore it.
     */
    private ConnectionDetails connectionDetails;

    SpendControlPresenter(AppState appState)
    {
        this.appState = appState;
    }

    @Override
    protected void onAttach()
    {
        super.onAttach();

        connectionDetails = getConnectionDetails();
        // Without connection details nothing is drawn and no subscription is made, so later
        // transaction states never reach this presenter during this attach.
        if (connectionDetails == null)
        {
            return;
        }

        // Drawing with the None state first shows the limit at once, without waiting for the
        // stream, and None never counts as pending.
        updateUi(TransactionState.None.INSTANCE);


        SpendControlPresenter presenter = this;
        // Updates are moved to the main thread because updateUi touches views.
        DisposableRegistry.attach(this, appState.getTransactionStateSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(presenter::updateUi)
        );
    }

    private void updateUi(TransactionState state)
    {
        Logger.debug(getClass().getSimpleName(), "updateUi state=%s", state);

        connectionDetails = getConnectionDetails();
        if (connectionDetails == null)
        {
            return;
        }

        Transaction currentTransaction = appState.getCurrentTransaction();
        // Pending only when the state is neither Pause nor None and the current transaction is a
        // SpendControlTransaction. For example, a non-idle state while another kind of transaction
        // runs gives false, so the switch stays usable.
        hasPendingChange = !(state == TransactionState.Pause.INSTANCE
                || state == TransactionState.None.INSTANCE
                || currentTransaction == null
                || !(currentTransaction instanceof SpendControlTransaction));

        view.setPending(hasPendingChange);
        // A spend limit decides between limit and no-limit text; the limit is passed as the amount
        // and the title as the tip.
        view.showConnection(connectionDetails.getSpendLimit() != null, connectionDetails.getAddress(), connectionDetails.getSpendLimit(),  connectionDetails.getTitle());
    }

    void showInfo()
    {
        // Navigation goes through the attached view, so without one the call does nothing.
        if (!hasView())
        {
            return;
        }

        ArrayList<InfoComponent> components = new ArrayList<>();
        // infoTag is the tag that getInfoText matches when the info screen asks for this
        // component's text.
        components.add(new InfoComponent(R.string.spendControl_moreInfo_heading, null, null, "infoTag"));

        view.navigateWithArgs(NavRoute.Info, InfoController.Companion.createArguments(
                R.string.spendControl_title,
                components,
                AnalyticsTracker.Screen.SPEND_CONTROL_INFORMATION,
                false,
                createPostpayBundle()));
    }

    public CharSequence getInfoText(BaseView view , String tag)
    {
        // Only infoTag produces text; any other tag gets null.
        if ("infoTag".equals(tag))
        {
            Context context = App.getInstance();
            String link = context.getString(R.string.spendControl_moreInfo_body_more);
            String link2 = context.getString(R.string.termsAndConditions);
            // Both link strings are substituted into the body and then found again by
            // applySpanToMatches, so each becomes a clickable span that opens an in-app web page
            // and records an analytics screen.
            CharSequence text = context.getString(R.string.spendControl_moreInfo_body, link, link2);
            text = StringUtils.applySpanToMatches(text, link, true, new ClickableSpan()
            {
                @Override
                public void onClick(android.view.View widget)
                {
                    // Load the corresponding webpage
                    String url = "https://www.carrier.example/help-and-support/mobile/bill-and-payment/spend-control/";
                    String title = App.getInstance().getString(R.string.web_pageTitle_spendControl_info);

                    // Navigates through the view passed into getInfoText, which the span captures,
                    // not through the presenter's own view.
                    view.navigateWithArgs(NavRoute.WebContainer, WebContainerController.createArguments(title, url, 0));

                    App.getInstance().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.SPEND_CONTROL_MORE_INFORMATION);
                }
            });

            text = StringUtils.applySpanToMatches(text, link2, true, new ClickableSpan()
            {
                @Override
                public void onClick(android.view.View widget)
                {
                    // Load the corresponding webpage
                    String url = "https://www.carrier.example/termsofuse/mobile/extra-services/spend-control-terms-and-conditions/";
                    String title = App.getInstance().getString(R.string.termsAndConditions);

                    view.navigateWithArgs(NavRoute.WebContainer, WebContainerController.createArguments(title, url, 0));

                    App.getInstance().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.SPEND_CONTROL_TACS);
                }
            });
            return text;
        }
        else
        {
            return null;
        }
    }

    void onSwitchClick()
    {
        // A tap during a pending change, or without details, is logged and dropped, so no dialog
        // opens while a transaction runs.
        if (hasPendingChange)
        {
            Logger.warn(getClass().getSimpleName(), "Switch clicked but there is a pending change.");
        }
        else if (connectionDetails == null)
        {
            Logger.warn(getClass().getSimpleName(), "Switch clicked but there are no connection details.");
        }
        else
        {
            // A non-null spend limit counts as an existing limit, so the switch offers removal;
            // otherwise it offers to set one.
            boolean hasOriginalLimit = (connectionDetails.getSpendLimit() != null);
            view.showSpendLimitDialog(hasOriginalLimit ? SpendLimitDialogPresenter.OperationType.REMOVE_LIMIT : SpendLimitDialogPresenter.OperationType.SET_LIMIT);
        }
    }

    void onEditClick()
    {
        if (hasPendingChange)
        {
            Logger.warn(getClass().getSimpleName(), "Edit spend limit clicked but there is a pending change.");
        }
        else if (connectionDetails == null || connectionDetails.getSpendLimit() == null)
        {
            Logger.warn(getClass().getSimpleName(), "Edit spend limit clicked but does not currently have a limit.");
        }
        else
        {
            view.showSpendLimitDialog(SpendLimitDialogPresenter.OperationType.EDIT_LIMIT);
        }
    }
}
