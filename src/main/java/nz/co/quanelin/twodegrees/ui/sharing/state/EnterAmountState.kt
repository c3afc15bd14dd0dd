/*
 * Models the amount-entry step of the sharing setup in two forms, one carrying a sharee count and
 * optional start day and one carrying an entered recurring amount, each able to round-trip through
 * a Parcel. Each subclass writes its fields in a fixed order and its CREATOR reads them in that
 * same order, using a 0/1 int marker before every nullable value that isn't itself a Parcelable.
 * Absolute also checks in init which fields each SetupFlow requires; since CREATOR rebuilds
 * through the constructor, these checks run again when state is restored.
 */
package nz.co.quanelin.twodegrees.ui.sharing.state

import android.os.Parcel
import android.os.Parcelable
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.utils.DataWithUnit

sealed class EnterAmountState: SharingSetupState, Parcelable {
    /**
     * Percentage carries numSharees, an optional startDayOfMonth and a secondaryAmount that
     * defaults to null; none of its fields are checked on construction.
     */
    data class Percentage(
        val numSharees: Int,
        val available: DataWithUnit,
        val sharee: ShareeName,
        override val flow: SetupFlow,
        val startDayOfMonth: Int?,
        val oldAmount: DataWithUnit?,
        val secondaryAmount: DataWithUnit? = null,
        val newSharingType: SharingType?,
        val newDataSharingType: DataSharingType?
    ) : EnterAmountState(), Parcelable {
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            out.writeInt(numSharees)
            out.writeParcelable(available, flags)
            out.writeParcelable(sharee, flags)
            out.writeString(flow.name)
            // startDayOfMonth is an Int, so it gets its own marker: null writes 0, while 15 writes
            // 1 then 15, and the reader takes the second int only after a 1.
            if (startDayOfMonth == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(startDayOfMonth)
            }
            // DataWithUnit values go through writeParcelable, which records null itself, so these
            // need no marker; readParcelable then returns null for them.
            out.writeParcelable(oldAmount, flags)
            out.writeParcelable(secondaryAmount, flags)
            if (newSharingType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(newSharingType.name)
            }
            if (newDataSharingType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(newDataSharingType.name)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Percentage> {
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    Percentage(
                        readInt(),
                        readParcelable<DataWithUnit>(Percentage::class.java.classLoader)!!,
                        readParcelable<ShareeName>(Percentage::class.java.classLoader)!!,
                        SetupFlow.valueOf(readString()!!),
                        if (readInt() == 0) null else readInt(),
                        readParcelable(Percentage::class.java.classLoader),
                        readParcelable(Percentage::class.java.classLoader),
                        if (readInt() == 0) null else SharingType.valueOf(parcel.readString()!!),
                        if (readInt() == 0) null else DataSharingType.valueOf(parcel.readString()!!)
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Percentage>(size)
            }
        }
    }

    data class Absolute(
        override val flow: SetupFlow,
        val available: DataWithUnit,
        val sharee: ShareeName,
        val enteredRecurringAmount: DataWithUnit?,
        val oldAmount: DataWithUnit?,
        val newSharingType: SharingType?,
        val newDataSharingType: DataSharingType?
    ) : EnterAmountState(), Parcelable {
        /**
         * Each flow that needs a value throws IllegalStateException when it is missing, e.g.
         * ADD_NEW_PERSON with a null newSharingType fails even if newDataSharingType is set.
         */
        init {
            // isRecurring is a getter over flow and newDataSharingType, both already assigned as
            // constructor properties before this block runs. For SETUP_DATA with
            // ALLOCATED_RECURRING it is true, so enteredRecurringAmount must be non-null.
            if (isRecurring && enteredRecurringAmount == null) {
                throw IllegalStateException("recurringAmount can't be null if we are in a recurring flow")
            }
            if (flow == SetupFlow.ADD_NEW_PERSON && (newSharingType == null || newDataSharingType == null)) {
                throw IllegalStateException("sharingType/dataSharingType can't be null in add new person flow")
            }
            if (flow == SetupFlow.SETUP_DATA && newDataSharingType == null) {
                throw IllegalStateException("dataSharingType can't be null if setting up data")
            }
            if (flow == SetupFlow.SWITCH_TO_DATA_ALLOCATION && newDataSharingType == null) {
                throw IllegalStateException("dataSharingType can't be null if setting up data")
            }
        }

        /**
         * True for EDIT_RECURRING_DATA_ALLOCATION and SETUP_RECURRING_DATA_ALLOCATION whatever the
         * data type, and for the other three named flows only when newDataSharingType is
         * ALLOCATED_RECURRING; any other flow gives false.
         */
        val isRecurring: Boolean
            get() = (flow == SetupFlow.ADD_NEW_PERSON && newDataSharingType == DataSharingType.ALLOCATED_RECURRING) ||
                    (flow == SetupFlow.SETUP_DATA && newDataSharingType == DataSharingType.ALLOCATED_RECURRING) ||
                    (flow == SetupFlow.SWITCH_TO_DATA_ALLOCATION && newDataSharingType == DataSharingType.ALLOCATED_RECURRING) ||
                    flow == SetupFlow.EDIT_RECURRING_DATA_ALLOCATION ||
                    flow == SetupFlow.SETUP_RECURRING_DATA_ALLOCATION

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            // Absolute writes flow first, unlike Percentage, so each CREATOR must only read
            // parcels written by its own class.
            writeString(flow.name)
            writeParcelable(available, flags)
            writeParcelable(sharee, flags)
            writeParcelable(enteredRecurringAmount, flags)
            writeParcelable(oldAmount, flags)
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
            @JvmField val CREATOR = object : Parcelable.Creator<Absolute> {
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    // Building through the constructor reruns the init checks, so a parcel whose
                    // flow and nullable fields disagree throws here rather than producing a state
                    // that breaks those checks.
                    Absolute(
                        SetupFlow.valueOf(readString()!!),
                        readParcelable<DataWithUnit>(Absolute::class.java.classLoader)!!,
                        readParcelable<ShareeName>(Absolute::class.java.classLoader)!!,
                        readParcelable(Absolute::class.java.classLoader),
                        readParcelable(Absolute::class.java.classLoader),
                        if (readInt() == 0) null else SharingType.valueOf(parcel.readString()!!),
                        if (readInt() == 0) null else DataSharingType.valueOf(parcel.readString()!!)
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Absolute>(size)
            }
        }
    }
}
