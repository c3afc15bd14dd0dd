package nz.co.quanelin.twodegrees.settings;

import org.joda.time.DateTime;
import org.junit.Test;

import nz.co.quanelin.twodegrees.models.MroDetails;
import nz.co.quanelin.twodegrees.ui.settings.mobilerepayments.MobileRepaymentsPresenter.MroState;

import static nz.co.quanelin.twodegrees.ui.settings.mobilerepayments.MobileRepaymentsPresenter.mroStateOf;
import static org.junit.Assert.assertEquals;

/** The rule that picks one of the mobile repayments screen's five states. */
public class MroStateTest {
    private static final DateTime TODAY = new DateTime(2027, 3, 1, 0, 0);
    private static final DateTime END = new DateTime(2027, 10, 21, 0, 0);

    private static MroDetails mro(int term, int remaining, boolean tradeUp, DateTime eligible, DateTime end) {
        return new MroDetails(term, remaining, 45.83, 458.3, "Phone X", tradeUp, 5.0, eligible, end);
    }

    @Test
    public void noRepaymentOrNoEndDateIsNone() {
        assertEquals(MroState.None, mroStateOf(null, TODAY));
        assertEquals(MroState.None, mroStateOf(mro(24, 10, true, TODAY, null), TODAY));
    }

    @Test
    public void withoutATradeUpItDependsOnBeingNearlyPaidOff() {
        assertEquals(MroState.HasMro, mroStateOf(mro(24, 7, false, null, END), TODAY));
        assertEquals(MroState.HasMroOfferTradeUp, mroStateOf(mro(24, 6, false, null, END), TODAY));
        assertEquals(MroState.HasMro, mroStateOf(mro(12, 3, false, null, END), TODAY));
        assertEquals(MroState.HasMroOfferTradeUp, mroStateOf(mro(12, 2, false, null, END), TODAY));
    }

    @Test
    public void aTradeUpIsAvailableMoreThanThirtyDaysAfterItsEligibleDate() {
        assertEquals(MroState.HasTradeUpSoon, mroStateOf(mro(24, 10, true, TODAY.minusDays(30), END), TODAY));
        assertEquals(MroState.HasTradeUpAvailable, mroStateOf(mro(24, 10, true, TODAY.minusDays(31), END), TODAY));
        assertEquals(MroState.HasTradeUpSoon, mroStateOf(mro(24, 2, true, null, END), TODAY));
    }
}
