/*
 * Counts PIN resets per MSISDN for a single day, stored as start-of-day millis. Counts start again
 * from zero on the first reset of a new day. It can be written to JSON and passed in a Parcel.
 */
package nz.co.quanelin.twodegrees.models

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.DateTime

class PinResets(
        @get:JsonProperty("connectionResets") val resets: HashMap<String, Int> = HashMap(),
        @get:JsonProperty("dateReset") @set:JsonProperty("dateReset") var dateMillis: Long = 0) : Parcelable {

    fun recordReset(msisdn: String) {
        // On a new day the old counts are dropped and the date moves to today's midnight. With
        // {"a": 2} from yesterday, recordReset("a") leaves {"a": 1}.
        if (!isResetToday()) {
            resets.clear()
            dateMillis = DateTime().withTimeAtStartOfDay().millis
        }

        // Runs after the day check, so the count comes from the current day only. If today already
        // holds {"a": 2}, this gives 3.
        resets[msisdn] = getResetCount(msisdn) + 1
    }

    fun getResetCount(msisdn: String): Int {
        return resets[msisdn] ?: 0
    }

    private fun isResetToday(): Boolean {
        // Local-zone midnight must equal the stored millis exactly, so a default dateMillis of 0
        // counts as a new day.
        return DateTime().withTimeAtStartOfDay().millis == dateMillis
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PinResets) return false

        if (resets != other.resets) return false
        if (dateMillis != other.dateMillis) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resets.hashCode()
        result = 31 * result + dateMillis.hashCode()
        return result
    }

    override fun toString(): String {
        return "PinResets(resets=$resets, dateMillis=$dateMillis)"
    }

    companion object CREATOR : Parcelable.Creator<PinResets> {
        override fun createFromParcel(parcel: Parcel): PinResets {
            val size = parcel.readInt()
            val resets = HashMap<String, Int>(size)
            // Reads size entries as key/value pairs and then the date, matching the order used by
            // writeToParcel.
            for (i in 0 until size) resets[parcel.readString()!!] = parcel.readInt()
            return PinResets(
                    resets = resets,
                    dateMillis = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PinResets?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Writes the map size, then each key and count, then dateMillis, and CREATOR reads them back
     * in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resets.size)
        resets.forEach { entry ->
            parcel.writeString(entry.key)
            parcel.writeInt(entry.value)
        }
        parcel.writeLong(dateMillis)
    }
}
