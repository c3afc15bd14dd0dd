package nz.co.quanelin.twodegrees.ui.widget;

/**
 * Four named banner states; the enum carries no data or behaviour.
 */
public enum BannerState {
    TopUpUser,
    SpendSinceLastBill,
    MakeAPayment,
    TopUpUserLowBalance
}
