/*
 * View type for the payments and credits screen, adding nothing to BillBreakdownView.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

interface PaymentsAndCreditsView extends BillBreakdownView {
}
