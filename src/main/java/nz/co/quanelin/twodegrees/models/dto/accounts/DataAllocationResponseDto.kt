/*
 * Holds a data allocation returned by the server, with every field nullable. The current balance
 * can also be read as a DataWithUnit built from its MB figure.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal

import nz.co.quanelin.twodegrees.models.transaction.DataAllocation
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit

import org.joda.time.DateTime

data class DataAllocationResponseDto @JsonCreator
    constructor(
            @JsonProperty("allocation_type") override val type: String?,
            @JsonProperty("total_allocated_amount") override val amountMB: BigDecimal?,
            @JsonProperty("recurring_amount") val recurringAmountMB: BigDecimal?,
            @JsonProperty("current_balance") val currentBalanceMB: BigDecimal?,
            @JsonProperty("next_recurrence_date") val nextRecurrenceDate: DateTime?
            ) : DataAllocation {

    // JsonIgnore keeps this derived value out of the JSON. It is built once on first access,
    // without locking, and is null when no balance was sent.
    @get:JsonIgnore
    val currentBalance: DataWithUnit? by lazy(LazyThreadSafetyMode.NONE) {
        currentBalanceMB?.let { DataWithUnit.createFromDecimal(it, DataUnit.MB) }
    }
}
