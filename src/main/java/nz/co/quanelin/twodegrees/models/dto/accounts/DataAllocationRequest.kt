/*
 * Describes a data allocation to send, which Jackson writes with allocation_type and amount keys
 * and which can also be passed through a Parcel.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal

import nz.co.quanelin.twodegrees.models.transaction.DataAllocation

/**
 * NON_NULL leaves the amount key out of the JSON entirely when amountMB is null, instead of
 * sending it as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class DataAllocationRequest(
        @get:JsonProperty("allocation_type")
        override val type: String,
        @get:JsonProperty("amount")
        override val amountMB: BigDecimal?
        ) : Parcelable, DataAllocation {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // The BigDecimal is written as a Serializable, which also handles a null amount;
        // createFromParcel reads the type first and then this value, in the same order.
        parcel.writeSerializable(amountMB)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataAllocationRequest> {
        override fun createFromParcel(parcel: Parcel): DataAllocationRequest {
            return DataAllocationRequest(
                    parcel.readString()!!,
                    parcel.readSerializable() as BigDecimal?)
        }

        override fun newArray(size: Int): Array<DataAllocationRequest?> {
            return arrayOfNulls(size)
        }
    }
}
