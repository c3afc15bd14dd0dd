/*
 * Common read view shared by the full and summary billing profile types, so that either can be
 * handled alike.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

public interface BillingProfile {

	String getId();

	String getPaymentType();

	/**
	 * Two of the flags are boxed Booleans and the others are primitive booleans.
	 */
	Boolean getBillAccessible();

	boolean getMroAccessible();

	Boolean getTransactionsAccessible();

	boolean getCardModificationAccessible();

	String getBillingCycleDate();
}
