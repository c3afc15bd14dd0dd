package nz.co.quanelin.twodegrees.ui.loginandsecurity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import kotlinx.android.synthetic.main.controller_loginandsecurity.view.*
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class LoginAndSecurityController(bundle: Bundle?) : BaseController<LoginAndSecurityPresenter>(bundle), View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoginAndSecurityView {

    override val screen: AnalyticsTracker.Screen?
        get() = AnalyticsTracker.Screen.LOGIN_AND_SECURITY

    override val layoutId: Int
        get() = R.layout.controller_loginandsecurity

    override fun createPresenter(bundle: Bundle) = LoginAndSecurityPresenter()

    override fun setupViews(view: View) {
        super.setupViews(view)

        with(view) {
            // Listening to the click of items
            loginAndSecurity_rememberMe_switch.setOnCheckedChangeListener(this@LoginAndSecurityController)
            // This controller is the listener for both views. onClick and onCheckedChanged
            // dispatch by comparing against the current view's children.
            loginAndSecurity_broadbandButton.setOnClickListener(this@LoginAndSecurityController)

            // Tint the switch thumb and track
            DrawableCompat.setTintList(loginAndSecurity_rememberMe_switch.thumbDrawable, ContextCompat.getColorStateList(context, R.color.switchcompat_thumb))
            DrawableCompat.setTintList(loginAndSecurity_rememberMe_switch.trackDrawable, ContextCompat.getColorStateList(context, R.color.switchcompat_track))
        }
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        with(toolbar) {
            setTitle(context.getString(R.string.loginAndSecurity_title))
            showBackIcon()
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // If the view is already gone, nothing matches and the click is dropped.
            view?.loginAndSecurity_broadbandButton -> presenter?.getCustomerBroker()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView) {
            view?.loginAndSecurity_rememberMe_switch -> presenter?.onRememberMeChanged(isChecked)
        }
    }

    /**
     * Once the listener is attached, a state change made here also reaches onCheckedChanged and
     * the presenter. Returns Unit when there is no view.
     */
    override fun setRememberMeChecked(checked: Boolean) = view?.loginAndSecurity_rememberMe_switch?.setChecked(checked) ?: Unit

    /**
     * Only the texts change. Visibility removed by hideBroadbandSection is not restored here.
     */
    override fun showBroadbandSection(bodyRes: Int, buttonRes: Int) {
        view?.loginAndSecurity_broadbandBodyView?.setText(bodyRes)
        view?.loginAndSecurity_broadbandButton?.setText(buttonRes)
    }

    /**
     * Header, body, button and divider are hidden together so that no stray divider remains.
     */
    override fun hideBroadbandSection() {
        view?.loginAndSecurity_broadbandHeaderView?.setVisibility(View.GONE)
        view?.loginAndSecurity_broadbandBodyView?.setVisibility(View.GONE)
        view?.loginAndSecurity_broadbandButton?.setVisibility(View.GONE)
        view?.loginAndSecurity_broadbandDivider?.setVisibility(View.GONE)
    }

}
