/*
 * Marker view type for the last-bill breakdown, adding nothing to BillBreakdownView.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

public interface LastBillBreakdownView extends BillBreakdownView {

}
