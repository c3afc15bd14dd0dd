/*
 * Callback a screen implements to hear that AutoPay was turned on.
 */
package nz.co.quanelin.twodegrees.ui.settings.autopay;

public interface AutoPayResultCallback {
    void onAutopayEnabled();
}
