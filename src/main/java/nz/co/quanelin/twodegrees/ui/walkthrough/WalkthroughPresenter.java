/*
 * Builds the walkthrough pages from three resource arrays read at the same index, hands them to
 * the view on attach, and records that the walkthrough was shown. finishWalkthrough saves a
 * walkthrough version, then sends the user to login, account selection or the dashboard, depending
 * on the stored credential and customer.
 */
package nz.co.quanelin.twodegrees.ui.walkthrough;

import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.WalkthroughPage;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;

public class WalkthroughPresenter extends BasePresenter<WalkthroughView> {

    @Override
    protected void onAttach() {
        super.onAttach();

        final TypedArray assets = getResources().obtainTypedArray(R.array.walkthrough_assets);
        final String[] titles = getResources().getStringArray(R.array.walkthrough_titles);
        final String[] contents = getResources().getStringArray(R.array.walkthrough_contents);

        List<WalkthroughPage> pages = new ArrayList<>();
        // The titles array sets the page count, so contents needs at least as many entries; a
        // missing asset falls back to 0.
        for (int i = 0; i < titles.length; i++) {
            WalkthroughPage.Builder builder = WalkthroughPage.newBuilder()
                .setTitle(titles[i])
                .setDescription(contents[i])
                .setImageResId(assets.getResourceId(i, 0 /* Missing Resource */));

            // Only the last page is flagged as such
            pages.add(builder.setLastPage(i == titles.length - 1).build());
        }

        // Recycled only after the loop, because a recycled TypedArray must not be read again.
        assets.recycle();
        view.showPages(pages);

        App.getInstance().getAppState().onWalkthroughShown();
    }

    public void finishWalkthrough() {
        // Returns without doing anything when there is no view, because every branch below
        // navigates through it.
        if (!hasView()) return;

        final AppState appState = App.getInstance().getAppState();
        appState.saveWalkthroughVersion(1);

        // With no stored email credential the user goes to login; with one, a customer without an
        // account id goes to the account selector and any other goes to the dashboard.
        if (appState.getEmailCredential() != null) {
            if (appState.getCustomer().getAccountId() == null) {
                view.navigateWithArgs(NavRoute.AccountSelector, createPostpayBundle());
            } else {
                view.navigateWithArgs(NavRoute.Dashboard, createPostpayBundle());
            }
        } else {
            view.navigateWithArgs(NavRoute.Login, createPostpayBundle());
        }
    }
}
