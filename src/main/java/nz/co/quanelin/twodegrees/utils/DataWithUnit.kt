/*
 * Models an amount of data with its DataUnit as sealed, parcelable variants that differ only in
 * storage: a BigDecimal, a lazily parsed string, a Long, or a view of another value in a different
 * unit. The companion factories choose the variant, and the base class builds comparison,
 * conversion and arithmetic on each variant's amount and unit. Same-unit values combine exactly,
 * while mixed units go through toKilobytes. Each variant's CREATOR reads fields in the order its
 * writeToParcel wrote them.
 */
package nz.co.quanelin.twodegrees.utils

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

sealed class DataWithUnit : Parcelable, Comparable<DataWithUnit> {

    companion object {

        val ZERO_MB: DataWithUnit = createFromDecimal(BigDecimal.ZERO, DataUnit.MB)

        @JvmStatic fun createFromDecimal(amount: BigDecimal, unit: DataUnit) : DataWithUnit = BigDecimalData(amount, unit)

        @JvmStatic fun createFromString(amount: String, unit: DataUnit) : DataWithUnit = StringBasedData(amount, unit)

        fun createFromLong(amount: Long, unit: DataUnit) : DataWithUnit = LongBasedData(amount, unit)

        /**
         * The Double's string form keeps 0.1 as exactly 0.1 instead of its full binary expansion.
         */
        fun createFromDouble(amount: Double, unit: DataUnit) : DataWithUnit = BigDecimalData(BigDecimal(amount.toString()), unit)
    }

    /**
     * Ordering follows amount, across units too.
     */
    override fun compareTo(other: DataWithUnit): Int = compareAmount(other)

    abstract val unit: DataUnit

    abstract val amount: BigDecimal

    /**
     * Any unit but MB is wrapped by convertTo, whose amount comes from convertUnit.
     */
    open val amountInMb: BigDecimal
        get() = if (unit == DataUnit.MB) amount else convertTo(DataUnit.MB).amount

    /**
     * Truncates to whole kilobytes: 2.7 KB gives 2, and other units are scaled by unit.nKB as a
     * double and floored.
     */
    open fun toKilobytes(): Long =
            if (unit == DataUnit.KB) {
                amount.toLong()
            } else {
                Math.floor(amount.toDouble() * unit.nKB).toLong()
            }

    /**
     * Mixed units compare floored kilobyte counts, so exact amounts that floor to the same count
     * compare as equal.
     */
    open fun compareAmount(other: DataWithUnit): Int =
            if (other.unit == this.unit) {
                this.amount.compareTo(other.amount)
            } else {
                this.toKilobytes().compareTo(other.toKilobytes())
            }

    /**
     * A converted value is never wrapped twice: MB converted to KB and then to MB returns the
     * original MB object, and other targets wrap the origin.
     */
    fun convertTo(targetUnit: DataUnit): DataWithUnit =
            if (this.unit == targetUnit) {
                this
            } else {
                val base = (this as? ConvertedDataWithUnit)?.origin
                if (base?.unit == targetUnit) {
                    (this as ConvertedDataWithUnit).origin
                } else {
                    ConvertedDataWithUnit(targetUnit, base ?: this)
                }
            }

    /**
     * A zero right side returns this; equal units add exactly and keep the unit; mixed units
     * return a LongBasedData in KB, dropping fractional kilobytes.
     */
    operator fun plus(rh: DataWithUnit) : DataWithUnit =
            when {
                rh.amount == BigDecimal.ZERO -> this
                rh.unit == this.unit ->
                    createFromDecimal(amount.add(rh.amount), unit)
                else ->
                    createFromLong(this.toKilobytes() + rh.toKilobytes(), DataUnit.KB)
            }

    /**
     * Follows plus case by case; the result may be negative.
     */
    operator fun minus(rh: DataWithUnit) : DataWithUnit =
            when {
                rh.amount == BigDecimal.ZERO -> this
                rh.unit == this.unit ->
                    createFromDecimal(amount.subtract(rh.amount), unit)
                else ->
                    createFromLong(this.toKilobytes() - rh.toKilobytes(), DataUnit.KB)
            }

    /**
     * Equality compares unit and origin, not the converted amount.
     */
    data class ConvertedDataWithUnit(override val unit: DataUnit, val origin: DataWithUnit)
        : DataWithUnit(), Parcelable {

        /**
         * Computed on first read and cached; equal units skip convertUnit.
         */
        override val amount: BigDecimal by lazy(LazyThreadSafetyMode.NONE) {
            if (unit == origin.unit) {
                origin.amount
            } else {
                origin.amount.convertUnit(origin.unit, unit)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Origin is nested as a Parcelable, so its own CREATOR restores it.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(unit.name)
            out.writeParcelable(origin, flags)
        }

        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<ConvertedDataWithUnit> =
                object : Parcelable.Creator<ConvertedDataWithUnit> {
                    // A null string or origin fails the !! check, and an unknown unit name makes
                    // valueOf throw.
                    override fun createFromParcel(parcel: Parcel): ConvertedDataWithUnit =
                        ConvertedDataWithUnit(
                            DataUnit.valueOf(parcel.readString()!!),
                            parcel.readParcelable<DataWithUnit>(ConvertedDataWithUnit::class.java.classLoader)!!
                        )

                    override fun newArray(size: Int): Array<ConvertedDataWithUnit?> =
                            arrayOfNulls(size)
                }
        }
    }

    /**
     * Parsed only when amount is first read, so bad text throws NumberFormatException then.
     * Equality compares the text, so 1.0 and 1 differ yet compare as 0.
     */
    data class StringBasedData(val amountString: String, override val unit: DataUnit) : DataWithUnit(), Parcelable {

        override val amount: BigDecimal by lazy(LazyThreadSafetyMode.NONE) {
            BigDecimal(amountString)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(amountString)
            out.writeString(unit.name)
        }

        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<StringBasedData> =
                object : Parcelable.Creator<StringBasedData> {
                    override fun createFromParcel(parcel: Parcel): StringBasedData =
                            StringBasedData(parcel.readString()!!, DataUnit.valueOf(parcel.readString()!!))

                    override fun newArray(size: Int): Array<StringBasedData?> =
                            arrayOfNulls(size)
                }
        }
    }

    data class BigDecimalData(override val amount: BigDecimal, override val unit: DataUnit) : DataWithUnit(), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Serialization keeps the BigDecimal's scale exactly.
            out.writeSerializable(amount)
            out.writeString(unit.name)
        }

        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<BigDecimalData> =
                object : Parcelable.Creator<BigDecimalData> {
                    override fun createFromParcel(parcel: Parcel): BigDecimalData =
                            BigDecimalData(parcel.readSerializable() as BigDecimal, DataUnit.valueOf(parcel.readString()!!))

                    override fun newArray(size: Int): Array<BigDecimalData?> =
                            arrayOfNulls(size)
                }
        }
    }

    data class LongBasedData(val amountNumber: Long, override val unit: DataUnit) : DataWithUnit(), Parcelable {
        override fun describeContents(): Int = 0

        /**
         * A new BigDecimal is built on each read.
         */
        override val amount: BigDecimal
            get() = BigDecimal.valueOf(amountNumber)

        /**
         * KB returns the Long directly, avoiding the double path.
         */
        override fun toKilobytes(): Long =
                when (unit) {
                    DataUnit.KB -> amountNumber
                    else -> super.toKilobytes()
                }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(amountNumber)
            out.writeString(unit.name)
        }

        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<LongBasedData> =
                object : Parcelable.Creator<LongBasedData> {
                    override fun createFromParcel(parcel: Parcel): LongBasedData =
                            LongBasedData(parcel.readLong(), DataUnit.valueOf(parcel.readString()!!))

                    override fun newArray(size: Int): Array<LongBasedData?> =
                            arrayOfNulls(size)
                }
        }
    }
}
