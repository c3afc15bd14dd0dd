/*
 * Broadband login screen with an email and password form, acting as the view for
 * BroadbandLoginPresenter. setupViews routes clicks, focus changes and every text change to the
 * presenter. The presenter pushes state back through the setters here: error text, invalid icons,
 * login button state and loading. The presenter is built from the URL stored under BUNDLE_URL, so
 * the args must be prepared with withUrl. Clicks and menu taps are ignored when ViewUtils.canClick
 * returns false.
 */
package nz.co.quanelin.twodegrees.ui.broadbandlogin

import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.welveza.android.util2.KeyboardUtils
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.EditText
import com.welveza.android.widget.TextView
import com.welveza.android.widget.helper.TextChangeListener
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class BroadbandLoginController(args: Bundle? = null): BaseController<BroadbandLoginPresenter>(args), View.OnClickListener, View.OnFocusChangeListener, BroadbandLoginView {

    override fun getLayoutId(): Int = R.layout.controller_broadbandlogin
    /**
     * getString(...)!! throws if the bundle wasn't prepared with withUrl.
     */
    override fun createPresenter(args: Bundle) = BroadbandLoginPresenter(args.getString(BUNDLE_URL)!!)
    override fun getScreen(): AnalyticsTracker.Screen = AnalyticsTracker.Screen.BROADBAND_LOGIN

    override fun setupViews(v: View) {
        super.setupViews(v)
        // The !! lookups assume the layout has every one of these ids; a missing one throws during
        // setup.
        v.findViewById<Button>(R.id.broadbandLogin_loginButton)!!.setOnClickListener(this)
        v.findViewById<TextView>(R.id.broadbandLogin_forgotPasswordButton)!!.setOnClickListener(this)
        v.findViewById<EditText>(R.id.broadbandLogin_usernameInput)!!.setOnFocusChangeListener(this)
        v.findViewById<EditText>(R.id.broadbandLogin_passwordInput)!!.setOnFocusChangeListener(this)
        // Each edit passes the field's whole current text, not the change.
        v.findViewById<EditText>(R.id.broadbandLogin_usernameInput)!!.addTextChangedListener(object : TextChangeListener(){
            override fun afterTextChanged(s: Editable) {
                presenter.onUsernameChanged(s.toString())
            } }
        )
        v.findViewById<EditText>(R.id.broadbandLogin_passwordInput)!!.addTextChangedListener(object : TextChangeListener(){
            override fun afterTextChanged(s: Editable) {
                presenter.onPasswordChanged(s.toString())
            } }
        )
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        toolbar.showBackIcon()
        toolbar.setTitle(R.string.broadbandLogin_title)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.info, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Sets the info item visible each time the menu is prepared.
        menu.findItem(R.id.action_info).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A throttled tap returns true, so it is consumed rather than passed to super.
        if (!ViewUtils.canClick()) {
            return true
        }

        return when (item.itemId) {
            R.id.action_info -> {
                presenter.onInfoClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The clicked view is matched against fresh lookups; if the controller's view is null every
     * lookup is null and nothing matches.
     */
    override fun onClick(v: View) {
        if (!ViewUtils.canClick()) return

        when (v) {
            view?.findViewById<Button>(R.id.broadbandLogin_loginButton) -> {
                // The keyboard is hidden before the presenter handles login.
                KeyboardUtils.hideKeyboard(v)
                presenter.onLoginClicked()
            }
            view?.findViewById<TextView>(R.id.broadbandLogin_forgotPasswordButton) -> {
                presenter.onForgotPasswordClicked()
            }
        }
    }

    /**
     * Reported for both fields, on gaining and on losing focus.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v) {
            view?.findViewById<EditText>(R.id.broadbandLogin_usernameInput) -> {
                presenter.onUsernameFocusChanged(hasFocus)
            }
            view?.findViewById<EditText>(R.id.broadbandLogin_passwordInput) -> {
                presenter.onPasswordFocusChanged(hasFocus)
            }
        }
    }

    override fun setProgressVisible(progressVisible: Boolean) {
        // With RN_BIG_BOY enabled and an interceptor present, the base class shows progress;
        // otherwise the layout's LargeLoadingView does.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
            super.setProgressVisible(progressVisible)
        } else {
            view?.findViewById<LargeLoadingView>(R.id.broadbandLogin_loadingView)?.setLoading(progressVisible)
        }
    }

    override fun setFormEnabled(enabled: Boolean) {
        // enabled only switches the loading view's transparent background; the inputs themselves
        // aren't touched.
        view?.findViewById<LargeLoadingView>(R.id.broadbandLogin_loadingView)?.setTransparentBackground(enabled)
    }

    override fun setEmail(email: String) {
        view?.findViewById<EditText>(R.id.broadbandLogin_usernameInput)?.setText(email)
    }

    override fun setPassword(password: String) {
        view?.findViewById<EditText>(R.id.broadbandLogin_passwordInput)?.setText(password)
    }

    override fun setEmailError(message: String?) {
        // A null message is passed straight to setText.
        view?.findViewById<TextView>(R.id.broadbandLogin_errorView)?.setText(message)
    }

    override fun setEmailInvalid(isInvalid: Boolean) {
        // Invalid shows the error icon at the field's start; valid removes it.
        view?.findViewById<EditText>(R.id.broadbandLogin_usernameInput)?.setInvalid(isInvalid)
    }

    override fun setPasswordInvalid(isInvalid: Boolean) {
        view?.findViewById<EditText>(R.id.broadbandLogin_passwordInput)?.setInvalid(isInvalid)
    }

    override fun setLoginEnabled(enabled: Boolean) {
        view?.findViewById<Button>(R.id.broadbandLogin_loginButton)?.isEnabled = enabled
    }

    /**
     * Sets only the start drawable and clears the other three, so any existing top, end or bottom
     * drawable is removed.
     */
    private fun android.widget.EditText.setInvalid(value: Boolean) {
        setCompoundDrawablesWithIntrinsicBounds(
                if (value) ContextCompat.getDrawable(context, R.drawable.ic_loginerror) else null,
                null, null, null)
    }

    companion object {
        private const val BUNDLE_URL = "url"

        /**
         * Writes the URL into the given bundle and returns that same bundle, so the caller's args
         * are changed too.
         */
        fun withUrl(url: String, args: Bundle): Bundle {
            return args.apply {
                putString(BUNDLE_URL, url)
            }
        }
    }
}
