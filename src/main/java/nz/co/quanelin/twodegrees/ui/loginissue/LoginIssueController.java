/*
 * Screen with two buttons, one for re-registering and one for a forgotten password. setupViews
 * wires both to onClick, which hands each accepted tap to the presenter built by createPresenter,
 * and the presenter then navigates to a web page through this controller. The toolbar shows the
 * localized title and an exit icon.
 */
package nz.co.quanelin.twodegrees.ui.loginissue;

import android.os.Bundle;
import android.view.View;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

public class LoginIssueController extends BaseController implements View.OnClickListener, LoginIssueView {

    public LoginIssueController(Bundle args) { super(args); }

    @Override
    protected int getLayoutId() { return R.layout.controller_loginissue; }


    @Override
    protected LoginIssuePresenter createPresenter(Bundle args) {
        return new LoginIssuePresenter();
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        findView(R.id.loginIssue_register).setOnClickListener(this);
        findView(R.id.loginIssue_forgotPassword).setOnClickListener(this);
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        return AnalyticsTracker.Screen.LOGIN;
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        toolbar.setTitle(toolbar.getContext().getString(R.string.loginIssue_title));
        toolbar.showExitIcon();
    }

    @Override
    public void onClick(View view) {
        if(!ViewUtils.canClick()) return;

        // The cast holds because createPresenter always builds a LoginIssuePresenter; ids other
        // than the two buttons fall through and do nothing.
        switch(view.getId()) {
            case R.id.loginIssue_register:
                ((LoginIssuePresenter) presenter).onRegisterClicked();
                break;
            case R.id.loginIssue_forgotPassword:
                ((LoginIssuePresenter) presenter).onForgotPasswordClicked();
                break;
        }
    }
}
