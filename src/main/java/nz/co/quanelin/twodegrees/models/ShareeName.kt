/*
 * Represents someone data is shared with, either as a bare msisdn or as an msisdn with a contact
 * name, and lets either form travel between Android components in a Parcel. Each subclass writes
 * its fields in a fixed order, and its CREATOR reads them back in that same order.
 */
package nz.co.quanelin.twodegrees.models

import android.os.Parcel
import android.os.Parcelable

sealed class ShareeName : Parcelable {
    abstract val msisdn: String

    data class NumberOnly(override val msisdn: String) : ShareeName() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(msisdn)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<NumberOnly> {
            override fun createFromParcel(parcel: Parcel): NumberOnly {
                // readString gives null for a null entry, and the non-null assertion turns that
                // into an exception rather than an object with a null msisdn.
                return NumberOnly(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NumberOnly?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class WithContactName(override val msisdn: String, val name: String) : ShareeName() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(msisdn)
            dest.writeString(name)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<WithContactName> {
            override fun createFromParcel(parcel: Parcel): WithContactName {
                // Reads msisdn first and name second to match writeToParcel; reversing the order
                // would silently swap the two values.
                return WithContactName(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<WithContactName?> {
                return arrayOfNulls(size)
            }
        }
    }
}
