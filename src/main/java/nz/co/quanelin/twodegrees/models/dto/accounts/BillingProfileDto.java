/*
 * Builds an immutable, Parcelable billing profile from JSON and exposes it through the
 * BillingProfile view, along with payment limits, billing-cycle details and connections. Jackson
 * calls create, which sends every value through the builder. On the way, create defaults a missing
 * mro_accessible to false, derives the connection count from the list and leaves the bill empty.
 * Because the value cannot change, a bill is attached by copying the instance with toBuilder,
 * setting the bill and building again.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.auto.value.AutoValue;

import java.util.List;

import javax.annotation.Nullable;

import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;

@AutoValue
@SuppressWarnings("unused")
public abstract class BillingProfileDto implements Parcelable, BillingProfile {

	/**
	 * Returns true only when neither direct debit nor direct credit is set. For example,
	 * directDebit false with directCredit true gives false, and both false gives true.
	 */
	public boolean isNoDirectPayment() {
		return !isDirectCredit() && !isDirectDebit();
	}

	/**
	 * mro_accessible is the only flag taken as a boxed Boolean. An absent or null JSON value
	 * therefore reaches firstNonNull and becomes false, while the primitive flags can never be
	 * null.
	 */
	@JsonCreator
	public static BillingProfileDto create(
			@JsonProperty(value = "id") final String id,
			@JsonProperty(value = "payment_type") final String paymentType,
			@JsonProperty(value = "bill_accessible") final boolean billAccessible,
			@JsonProperty(value = "transactions_accessible") final boolean transactionsAccessible,
			@JsonProperty(value = "mro_accessible") final Boolean mroAccessible,
			@JsonProperty(value = "card_modification_accessible") final boolean cardModificationAccessible,
			@JsonProperty(value = "message_credit_card_surcharge") final String messageCreditCardSurcharge,
			@JsonProperty(value = "min_amount") final double minPaymentAmount,
			@JsonProperty(value = "max_amount") final double maxPaymentAmount,
			@JsonProperty(value = "days_till_billing_cycle") final int daysTillBillingCycle,
			@JsonProperty(value = "connections") final List<ConnectionSummaryDto> connections,
			@JsonProperty(value = "sharing_accessible") final boolean sharingAccessible,
			@JsonProperty(value = "billing_cycle_date") final String billingCycleDate,
			@JsonProperty(value = "direct_debit") final boolean directDebit,
			@JsonProperty(value = "direct_credit") final boolean directCredit
	) {
		// Every property gets a value here, which build requires. connectionCount follows the list
		// size: three connections give 3, and a null list gives 0.
		return builder()
				.setId(id)
				.setPaymentType(paymentType)
				.setBillAccessible(billAccessible)
				.setTransactionsAccessible(transactionsAccessible)
				.setMroAccessible(MoreObjects.firstNonNull(mroAccessible, false))
				.setCardModificationAccessible(cardModificationAccessible)
				.setMessageCreditCardSurcharge(messageCreditCardSurcharge)
				.setMinAmount(minPaymentAmount)
				.setMaxAmount(maxPaymentAmount)
				.setDaysTillBillingCycle(daysTillBillingCycle)
				.setConnectionCount(connections != null ? connections.size() : 0)
				.setBill(null)
				.setSharingAccessible(sharingAccessible)
				.setBillingCycleDate(billingCycleDate)
				.setConnections(connections)
				.setDirectDebit(directDebit)
				.setDirectCredit(directCredit)
				.build();
	}

	public static Builder builder() {
		return new $AutoValue_BillingProfileDto.Builder();
	}

	public abstract String getMessageCreditCardSurcharge();

	public abstract double getMinAmount();

	public abstract double getMaxAmount();

	public abstract int getDaysTillBillingCycle();

	/**
	 * For instances from create, this holds the size of getConnections at creation time.
	 */
	public abstract int getConnectionCount();

	@Nullable
	public abstract BillDto getBill();

	@Override
	public abstract String getBillingCycleDate();

	public abstract boolean isSharingAccessible();

	public abstract List<ConnectionSummaryDto> getConnections();

	public abstract boolean isDirectDebit();

	public abstract boolean isDirectCredit();

	/**
	 * Copies all current values into a new builder, which is how to derive a variant such as one
	 * with a bill attached.
	 */
	public abstract Builder toBuilder();

	@AutoValue.Builder
	public static abstract class Builder {

		public abstract Builder setId(String id);

		public abstract Builder setPaymentType(String paymentType);

		/**
		 * These two setters take boxed Booleans, matching the Boolean getters in BillingProfile.
		 * create passes primitives that are autoboxed.
		 */
		public abstract Builder setTransactionsAccessible(Boolean transactionsAccessible);

		public abstract Builder setBillAccessible(Boolean billAccessible);

		/**
		 * Takes a primitive, matching the boolean getMroAccessible in BillingProfile. This is why
		 * create must unbox the nullable JSON value first.
		 */
		public abstract Builder setMroAccessible(boolean mroAccessible);

		public abstract Builder setCardModificationAccessible(boolean cardModificationAccessible);

		public abstract Builder setMessageCreditCardSurcharge(String messageCreditCardSurcharge);

		public abstract Builder setMinAmount(double minAmount);

		public abstract Builder setMaxAmount(double maxAmount);

		public abstract Builder setDaysTillBillingCycle(int daysTillBillingCycle);

		/**
		 * Nothing here ties this count to setConnections. Only create derives one from the other.
		 */
		public abstract Builder setConnectionCount(int connectionCount);

		public abstract Builder setBill(BillDto bill);

		public abstract Builder setSharingAccessible(boolean sharingAccessible);

		public abstract Builder setBillingCycleDate(String billingCycleDate);

		public abstract Builder setConnections(List<ConnectionSummaryDto> connections);

		public abstract Builder setDirectDebit(boolean directDebit);

		public abstract Builder setDirectCredit(boolean directCredit);

		public abstract BillingProfileDto build();
	}

}
