package nz.co.quanelin.twodegrees.models.dto.accounts

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal

import nz.co.quanelin.twodegrees.models.transaction.SharingValue

data class SharingResponse @JsonCreator
    constructor(
            @JsonProperty("msisdn") val msisdn: String,
            @JsonProperty("data") override val data: Boolean,
            @JsonProperty("minutes_and_texts") override val minutesAndText: Boolean,
            @JsonProperty("data_sharing_type") val dataSharingMethod: String?,
            @JsonProperty("data_allocation") val dataAllocation: DataAllocationResponseDto?
            ) : SharingValue {

    // Returns false only when all three amounts are zero. A missing allocation or any null amount
    // returns true.
    fun hasAllocatedData(): Boolean {
        val allocation = dataAllocation
        if (allocation != null) {
            // compareTo ignores scale, so 0 and 0.00 both match here.
            if (allocation.recurringAmountMB?.compareTo(BigDecimal.ZERO) == 0
                    && allocation.currentBalanceMB?.compareTo(BigDecimal.ZERO) == 0
                    && allocation.amountMB?.compareTo(BigDecimal.ZERO) == 0) {
                return false
            }
        }
        return true
    }
}
