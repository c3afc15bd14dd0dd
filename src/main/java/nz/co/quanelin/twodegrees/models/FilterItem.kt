/*
 * A selectable filter entry with a name, category, disabled flag and optional tag. It can be
 * passed in a Parcel, and it can be compared while ignoring whether it is selected.
 */
package nz.co.quanelin.twodegrees.models

import android.os.Parcel
import android.os.Parcelable

data class FilterItem(val name: String, val category: String,
                      val selected: Boolean, val disabled: Boolean = false,
                      val tag: String? = null) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together. Name and category must not be null here, but tag may be.
     */
    constructor(parcelIn: Parcel) : this(
            parcelIn.readString()!!,
            parcelIn.readString()!!,
            parcelIn.readInt() != 0,
            parcelIn.readInt() != 0,
            parcelIn.readString()
    )

    /**
     * Treats items as the same when every field but selected matches. For example, ("4G",
     * "Network", selected=true) and the same item with selected=false return true here, while ==
     * returns false.
     */
    fun isSameItem(other: Any?): Boolean {

        return when {
            (this == other) -> true
            // Has same properties but may have different selected
            (other is FilterItem && other.name == name && other.category == category
                    && other.disabled == disabled && other.tag == tag) -> true
            else -> false
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(category)
        // Booleans are written as 1 or 0 because the constructor reads them back with readInt() !=
        // 0.
        out.writeInt(if (selected) 1 else 0)
        out.writeInt(if (disabled) 1 else 0)
        out.writeString(tag)
    }

    companion object CREATOR : Parcelable.Creator<FilterItem> {
        override fun createFromParcel(parcel: Parcel): FilterItem {
            return FilterItem(parcel)
        }

        override fun newArray(size: Int): Array<FilterItem?> {
            return arrayOfNulls(size)
        }
    }

}
