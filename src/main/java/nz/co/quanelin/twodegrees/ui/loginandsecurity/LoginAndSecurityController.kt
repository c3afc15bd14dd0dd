/*
 * Runs the login and security screen, which has a remember-me switch and a broadband section. User
 * actions go to the presenter: toggling the switch calls onRememberMeChanged and the broadband
 * button calls onBroadbandButtonClicked. The presenter in turn drives the display through
 * LoginAndSecurityView by setting the switch and showing or hiding the broadband section. Methods
 * that touch the view look up widgets each time and do nothing when no view exists.
 */
package nz.co.quanelin.twodegrees.ui.loginandsecurity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class LoginAndSecurityController(bundle: Bundle?) : BaseController<LoginAndSecurityPresenter>(bundle), View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoginAndSecurityView {

    override fun getScreen(): AnalyticsTracker.Screen? =
        AnalyticsTracker.Screen.LOGIN_AND_SECURITY

    override fun getLayoutId(): Int =
        R.layout.controller_loginandsecurity

    override fun createPresenter(bundle: Bundle?) = LoginAndSecurityPresenter()

    override fun setupViews(view: View) {
        super.setupViews(view)

        with(view) {
            // Listening to the click of items
            findViewById<SwitchCompat>(R.id.loginAndSecurity_rememberMe_switch)!!.setOnCheckedChangeListener(this@LoginAndSecurityController)
            findViewById<View>(R.id.loginAndSecurity_broadbandButton)!!.setOnClickListener(this@LoginAndSecurityController)

            // Tint the switch thumb and track
            DrawableCompat.setTintList(findViewById<SwitchCompat>(R.id.loginAndSecurity_rememberMe_switch)!!.thumbDrawable, ContextCompat.getColorStateList(context, R.color.switchcompat_thumb))
            // The thumb and track are tinted with colour state lists, so their colours follow the
            // switch's checked state.
            DrawableCompat.setTintList(findViewById<SwitchCompat>(R.id.loginAndSecurity_rememberMe_switch)!!.trackDrawable, ContextCompat.getColorStateList(context, R.color.switchcompat_track))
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
            // The clicked view is matched by equality against the broadband button; with no view
            // the lookup is null and nothing matches.
            view?.findViewById<View>(R.id.loginAndSecurity_broadbandButton) -> presenter?.onBroadbandButtonClicked()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView) {
            // A change reaches the presenter only if it came from the remember-me switch of the
            // current view.
            view?.findViewById<View>(R.id.loginAndSecurity_rememberMe_switch) -> presenter?.onRememberMeChanged(isChecked)
        }
    }

    /**
     * A state change made here does not reach onCheckedChanged or
     * the presenter. Returns Unit when there is no view.
     */
    override fun setRememberMeChecked(checked: Boolean) {
        val switch = view?.findViewById<SwitchCompat>(R.id.loginAndSecurity_rememberMe_switch) ?: return
        switch.setOnCheckedChangeListener(null)
        switch.setChecked(checked)
        // Reattaching the listener means later taps by the user still reach the presenter.
        switch.setOnCheckedChangeListener(this)
    }

    override fun showBroadbandSection(bodyRes: Int, buttonRes: Int) {
        // Only the texts change here; visibility is left as it is, so sections hidden by
        // hideBroadbandSection stay hidden.
        view?.findViewById<TextView>(R.id.loginAndSecurity_broadbandBodyView)?.setText(bodyRes)
        view?.findViewById<Button>(R.id.loginAndSecurity_broadbandButton)?.setText(buttonRes)
    }

    override fun hideBroadbandSection() {
        // Header, body, button and divider are hidden together so no part of the section is left
        // showing.
        view?.findViewById<View>(R.id.loginAndSecurity_broadbandHeaderView)?.setVisibility(View.GONE)
        view?.findViewById<View>(R.id.loginAndSecurity_broadbandBodyView)?.setVisibility(View.GONE)
        view?.findViewById<View>(R.id.loginAndSecurity_broadbandButton)?.setVisibility(View.GONE)
        view?.findViewById<View>(R.id.loginAndSecurity_broadbandDivider)?.setVisibility(View.GONE)
    }

}
