/*
 * Device repayment details read from JSON, with checks for an end date, a near payoff and trade-up
 * eligibility.
 */
package nz.co.quanelin.twodegrees.models

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.DateTime

data class MroDetails @JsonCreator constructor(
        @JsonProperty("term") val term: Int = 0,
        @JsonProperty("term_remaining") val termRemaining: Int = 0,
        @JsonProperty("cost_per_month") val repaymentAmount: Double? = null,
        @JsonProperty("amount_remaining") val amountRemaining: Double? = null,
        @JsonProperty("name") val deviceDetails: String? = null,
        @JsonProperty("has_trade_up") val hasTradeUp: Boolean = false,
        @JsonProperty("trade_up_cost_per_month") val tradeUpFee: Double? = null,
        @JsonProperty("trade_up_eligible_date") val tradeUpEligibleDate: DateTime? = null,
        @JsonProperty("end_date") val endDate: DateTime? = null) {

    fun hasEndDate(): Boolean {
        return endDate != null
    }

    fun isNearlyPaidOff(): Boolean {
        // For terms over 12, up to 6 months left counts, so term 24 with 6 remaining is true. For
        // a 12-month term, up to 2 months left counts, so 3 remaining is false. A term under 12
        // always returns false.
        return (term > 12 && termRemaining.toInt() <= 6) || (term == 12 && termRemaining.toInt() <= 2)
    }

    fun isTradeUpEligibleAt(now: DateTime): Boolean {
        val eligibleDate = tradeUpEligibleDate
        // False when no eligible date is set. Otherwise true from the eligible instant onward,
        // including when now equals it exactly.
        return eligibleDate != null && now.compareTo(eligibleDate) >= 0
    }
}
