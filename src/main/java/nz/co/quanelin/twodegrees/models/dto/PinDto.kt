/*
 * Carries a PIN that Jackson writes under the new_pin key and that can be passed through a Parcel
 * as a single string.
 */
package nz.co.quanelin.twodegrees.models.dto

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class PinDto(
        @get:JsonProperty("new_pin") val pin: String
        ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PinDto> {
        override fun createFromParcel(parcel: Parcel): PinDto {
            return PinDto(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PinDto?> {
            return arrayOfNulls(size)
        }
    }
}
