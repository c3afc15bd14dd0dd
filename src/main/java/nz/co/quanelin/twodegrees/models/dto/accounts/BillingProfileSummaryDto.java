/*
 * A lighter billing profile read from JSON, carrying only the BillingProfile fields plus the
 * connection list. It has no payment limits, no bill and no derived connection count.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class BillingProfileSummaryDto implements Parcelable, BillingProfile {

	/**
	 * The JSON parameters list connections before billing_cycle_date, but the constructor below
	 * takes them in the opposite order.
	 */
	@JsonCreator
	public static BillingProfileSummaryDto create(
			@JsonProperty(value = "id") final String id,
			@JsonProperty(value = "payment_type") final String paymentType,
			@JsonProperty(value = "bill_accessible") final boolean billAccessible,
			@JsonProperty(value = "mro_accessible") final Boolean mroAccessible,
			@JsonProperty(value = "transactions_accessible") final boolean transactionsAccessible,
			@JsonProperty(value = "card_modification_accessible") final boolean cardModificationAccessible,
			@JsonProperty(value = "connections") final List<ConnectionSummaryDto> connections,
			@JsonProperty(value = "billing_cycle_date") final String billingCycleDate
	) {
		// Arguments are positional and follow the BillingProfile accessor order, then
		// getConnections last. So billingCycleDate comes before connections, and a null
		// mro_accessible becomes false here as well.
		return new AutoValue_BillingProfileSummaryDto(
				id,
				paymentType,
				billAccessible,
				MoreObjects.firstNonNull(mroAccessible, false),
				transactionsAccessible,
				cardModificationAccessible,
				billingCycleDate,
				connections
		);
	}

	public abstract List<ConnectionSummaryDto> getConnections();
}
