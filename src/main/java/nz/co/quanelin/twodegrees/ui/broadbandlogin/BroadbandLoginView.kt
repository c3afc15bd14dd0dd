package nz.co.quanelin.twodegrees.ui.broadbandlogin

import nz.co.quanelin.twodegrees.ui.common.BaseView

/**
 * Form operations the broadband login presenter drives. Passing null to setEmailError removes the
 * message; the presenter does this on every field edit and focus change.
 */
interface BroadbandLoginView : BaseView {
    /**
     * Sets the text displayed within the email edittext.
     *
     * @param email Email address to display
     */
    fun setEmail(email: String)

    /**
     * Sets the text displayed within the password edittext.
     *
     * @param password Password to display
     */
    fun setPassword(password: String)

    /**
     * Sets whether the form is accessible by the user for interaction.
     *
     * @param enabled True if the form should be accessible, else false
     */
    fun setFormEnabled(enabled: Boolean)

    /**
     * Sets the error text for invalid email.
     *
     * @param message String to display beneath email EditText of form
     */
    fun setEmailError(message: String?)

    /**
     * Sets validity of email field (changes appearance of EditText).
     */
    fun setEmailInvalid(invalid: Boolean)

    /**
     * Sets validity of password field (changes appearance of EditText).
     */
    fun setPasswordInvalid(invalid: Boolean)

    /**
     * Sets whether the login button will respond to taps (and whether it will appear 'tappable').
     *
     * @param enabled True to enable login button, false to disable it
     */
    fun setLoginEnabled(enabled: Boolean)
}
