/*
 * Turns the two help buttons into navigation. Each handler packs three values into
 * WebContainerController arguments: a localized page title, a fixed portal page address and the
 * value 1. It then asks the attached view to navigate along its own route.
 */
package nz.co.quanelin.twodegrees.ui.loginissue;

import android.os.Bundle;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;

class LoginIssuePresenter extends BasePresenter<LoginIssueView> {

    void onRegisterClicked() {
        Bundle args = WebContainerController.createArguments(
                getResources().getString(R.string.web_pageTitle_reRegister),
                "https://www.carrier.example/portal/common/login/migrateCheck.jsp",
                1
        );
        // The view field must be attached when this runs; only the title, page and route differ
        // between the two handlers.
        view.navigateWithArgs(NavRoute.ReRegister, args);
    }

    void onForgotPasswordClicked() {
        Bundle args = WebContainerController.createArguments(
                getResources().getString(R.string.web_pageTitle_forgotPassword),
                "https://www.carrier.example/portal/common/login/forgotpwd.jsp",
                1
        );
        view.navigateWithArgs(NavRoute.ForgotPassword, args);
    }
}
