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

    // Returns false only when all three amounts equal BigDecimal.ZERO. A missing allocation or any
    // null amount returns true.
    fun hasAllocatedData(): Boolean {
        val allocation = dataAllocation
        if (allocation != null) {
            // BigDecimal equality includes scale, so 0 matches here but 0.00 does not.
            if (allocation.recurringAmountMB == BigDecimal.ZERO
                    && allocation.currentBalanceMB == BigDecimal.ZERO
                    && allocation.amountMB == BigDecimal.ZERO) {
                return false
            }
        }
        return true
    }
}
