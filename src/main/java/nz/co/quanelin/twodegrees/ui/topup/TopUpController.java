package nz.co.quanelin.twodegrees.ui.topup;

import android.os.Bundle;

/**
 * The top-up screens are React Native components (PaymentPayBill, PaymentPrepay, ...); the
 * arguments built here become their initial props.
 */
public final class TopUpController {

    private TopUpController() {
    }

    /**
     * Fills the given bundle in place and returns it.
     */
    public static Bundle createArgs(Bundle args, boolean payBill) {
        args.putBoolean("payBill", payBill);
        return args;
    }
}
