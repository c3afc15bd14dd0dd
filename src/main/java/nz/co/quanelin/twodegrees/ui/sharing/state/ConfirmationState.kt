/*
 * Records the before and after amounts and the new sharing choices shown when confirming a sharing
 * change, and can be written to and rebuilt from a Parcel. writeToParcel and CREATOR must keep the
 * same field order, since a Parcel is read back in sequence with no field names.
 */
package nz.co.quanelin.twodegrees.ui.sharing.state

import android.os.Parcel
import android.os.Parcelable
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.utils.DataWithUnit

data class ConfirmationState(
    val shareeName: ShareeName,
    override val flow: SetupFlow,
    val oldRecurringAmount: DataWithUnit?,
    val newRecurringAmount: DataWithUnit?,
    val oldOneOffAmount: DataWithUnit?,
    val newOneOffAmount: DataWithUnit?,
    val newSharingType: SharingType?,
    val newDataSharingType: DataSharingType?
): SharingSetupState, Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeParcelable(shareeName, flags)
        writeString(flow.name)
        writeParcelable(oldRecurringAmount, flags)
        writeParcelable(newRecurringAmount, flags)
        writeParcelable(oldOneOffAmount, flags)
        writeParcelable(newOneOffAmount, flags)
        // Nullable enums are written as a 0 marker, or a 1 marker followed by the constant name;
        // for example a null type writes just 0, while DATA writes 1 then "DATA".
        if (newSharingType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(newSharingType.name)
        }
        if (newDataSharingType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(newDataSharingType.name)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ConfirmationState> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                ConfirmationState(
                    readParcelable<ShareeName>(ConfirmationState::class.java.classLoader)!!,
                    SetupFlow.valueOf(readString()!!),
                    readParcelable(ConfirmationState::class.java.classLoader),
                    readParcelable(ConfirmationState::class.java.classLoader),
                    readParcelable(ConfirmationState::class.java.classLoader),
                    readParcelable(ConfirmationState::class.java.classLoader),
                    if (readInt() == 0) null else SharingType.valueOf(parcel.readString()!!),
                    if (readInt() == 0) null else DataSharingType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ConfirmationState>(size)
        }
    }
}
