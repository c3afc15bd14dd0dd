/*
 * Request body sent to the server for one sharing change, serialized to JSON through Jackson
 * getter annotations and passed between Android components as a Parcelable. Null fields are left
 * out of the JSON. In the parcel, the same nullable values are written with presence flags so
 * CREATOR can rebuild them. It also implements SharingValue, so the data and minutes-and-texts
 * flags can be read through that interface.
 */
package nz.co.quanelin.twodegrees.models.transaction

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import nz.co.quanelin.twodegrees.models.dto.accounts.DataAllocationRequest

@JsonInclude(JsonInclude.Include.NON_NULL)
data class SharingRequest(

        @get:JsonProperty("msisdn") val msisdn: String,
        @get:JsonProperty("data") override val data: Boolean?,
        @get:JsonProperty("minutes_and_texts") override val minutesAndText: Boolean?,
        @get:JsonProperty("data_sharing_type") val dataSharingMethod: String?,
        @get:JsonProperty("data_allocation") val dataAllocations: List<DataAllocationRequest>?

): Parcelable, SharingValue {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel exactly. Each nullable Boolean takes a presence
     * int and then a value int: data=false writes 1,0 and data=null writes just 0. The list writes
     * a flag, its size, then each element.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(msisdn)
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (data) 1 else 0)
        }
        if (minutesAndText == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (minutesAndText) 1 else 0)
        }
        out.writeString(dataSharingMethod)

        if (dataAllocations == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(dataAllocations.size)
            dataAllocations.forEach { it.writeToParcel(out, flags) }
        }
    }

    companion object {

        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<SharingRequest> = object : Parcelable.Creator<SharingRequest> {
            override fun createFromParcel(parcel: Parcel): SharingRequest {
                // Throws on a null string, since msisdn is non-nullable.
                val msisdn = parcel.readString()!!
                val data = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val minutesAndText = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val dataSharingMethod = parcel.readString()
                val dataLimitations = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val array = ArrayList<DataAllocationRequest>(size)
                    for (i in 0 until size) {
                        array.add(DataAllocationRequest.CREATOR.createFromParcel(parcel))
                    }
                    array
                } else {
                    null
                }
                return SharingRequest(msisdn, data, minutesAndText, dataSharingMethod, dataLimitations)
            }

            override fun newArray(size: Int): Array<SharingRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
