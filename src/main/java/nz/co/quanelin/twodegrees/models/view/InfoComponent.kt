/*
 * Parcelable view model that carries three optional resource ids and an optional tag.
 * writeToParcel writes each nullable Int as a presence flag followed by the value only when
 * present, then writes the tag. The Creator reads the same fields back in the same order, so any
 * change to the write order must be matched in parseFromParcel.
 */
package nz.co.quanelin.twodegrees.models.view

import android.os.Parcel
import android.os.Parcelable

/**
 * View model holding the header, body and button text resources of an info component and an optional tag.
 */

data class InfoComponent(
    val headerRes: Int? = null,
    val bodyRes: Int? = null,
    val buttonTextRes: Int? = null,
    val tag: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null id writes only the flag 0. For example, header null, body 5 and button null write
        // 0, 1, 5, 0.
        if (headerRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(headerRes)
        }
        if (bodyRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(bodyRes)
        }
        if (buttonTextRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(buttonTextRes)
        }
        out.writeString(tag)

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how the Android Parcelable
         * mechanism finds the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InfoComponent> = InfoComponent.Creator()
    }

    class Creator : Parcelable.Creator<InfoComponent> {
        override fun newArray(size: Int): Array<InfoComponent?> {
            return newInfoComponentArray(size)
        }

        override fun createFromParcel(parcel: Parcel): InfoComponent {
            return parseFromParcel(parcel)
        }

        private fun newInfoComponentArray(size: Int): Array<InfoComponent?> {
            return arrayOfNulls(size)
        }

        /**
         * Arguments are evaluated left to right. Each flag read decides whether a value read
         * follows, which mirrors the writer skipping absent values.
         */
        private fun parseFromParcel(parcel: Parcel): InfoComponent {
            return InfoComponent(
                if (parcel.readInt() == 0) null else parcel.readInt(), //headerRes
                if (parcel.readInt() == 0) null else parcel.readInt(), //bodyRes
                if (parcel.readInt() == 0) null else parcel.readInt(), //buttonTextRes
                parcel.readString() //tag
            )
        }
    }
}
