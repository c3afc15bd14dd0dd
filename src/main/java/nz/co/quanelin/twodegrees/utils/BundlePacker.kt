/*
 * Packs a string-keyed map into an Android Bundle, choosing the typed put method that matches each
 * value's runtime type. toBundle walks the map and hands each entry to putValue. putValue turns
 * ArrayLists into arrays, recurses into nested maps through stringifyKeys and toBundle, and falls
 * back to Serializable or to the value's string form.
 */
package nz.co.quanelin.twodegrees.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * An empty map gives an empty Bundle, and each entry is written on its own under its original key.
 */
fun toBundle(data: Map<String, Any?>): Bundle {
    val outBundle = Bundle()
    for ((key, value) in data) {
        putValue(outBundle, key, value)
    }
    return outBundle
}

/**
 * Only ArrayList is turned into an array here, so other List types go on to the later branches,
 * such as Serializable.
 */
fun putValue(outBundle: Bundle, key: String, value: Any?) {
    // Lists are stored as arrays
    val valueToPut = if (value is ArrayList<*>) value.toTypedArray() else value

    // Branch order matters because each check uses is. String is tested before CharSequence, and
    // Bundle before Parcelable, so the more specific put wins. Map comes before Serializable, so a
    // HashMap becomes a nested Bundle with null keys dropped rather than a serialized value.
    when (valueToPut) {
        // A null value is still recorded under the key; the cast only selects a put overload that
        // accepts null.
        null -> outBundle.putBooleanArray(key, valueToPut as BooleanArray?)
        is BooleanArray -> outBundle.putBooleanArray(key, valueToPut)
        is ByteArray -> outBundle.putByteArray(key, valueToPut)
        is ShortArray -> outBundle.putShortArray(key, valueToPut)
        is IntArray -> outBundle.putIntArray(key, valueToPut)
        is LongArray -> outBundle.putLongArray(key, valueToPut)
        is FloatArray -> outBundle.putFloatArray(key, valueToPut)
        is DoubleArray -> outBundle.putDoubleArray(key, valueToPut)
        is CharArray -> outBundle.putCharArray(key, valueToPut)

        is Array<*> -> {
            // isArrayOf checks the array's runtime element type, not its contents, so an
            // Array<Any> that holds only strings is stored through putSerializable.
            when {
                // String arrays are matched first because they would also pass the CharSequence
                // check below.
                valueToPut.isArrayOf<String>() -> outBundle.putStringArray(key, valueToPut as Array<String>)
                valueToPut.isArrayOf<CharSequence>() -> outBundle.putCharSequenceArray(
                        key,
                        valueToPut as Array<CharSequence>
                )
                valueToPut.isArrayOf<Parcelable>() -> outBundle.putParcelableArray(
                        key,
                        valueToPut as Array<Parcelable>
                )
                else -> outBundle.putSerializable(key, valueToPut as Serializable)
            }
        }

        is Boolean -> outBundle.putBoolean(key, valueToPut)

        is Byte -> outBundle.putByte(key, valueToPut)

        is Short -> outBundle.putShort(key, valueToPut)

        is Int -> outBundle.putInt(key, valueToPut)

        is Long -> outBundle.putLong(key, valueToPut)

        is Float -> outBundle.putFloat(key, valueToPut)

        is Double -> outBundle.putDouble(key, valueToPut)

        is Char -> outBundle.putChar(key, valueToPut)

        is String -> outBundle.putString(key, valueToPut)

        is CharSequence -> outBundle.putCharSequence(key, valueToPut)

        is Bundle -> outBundle.putBundle(key, valueToPut)

        is Map<*, *> -> outBundle.putBundle(key, toBundle(valueToPut.stringifyKeys()))

        is Parcelable -> outBundle.putParcelable(key, valueToPut)

        is Serializable -> outBundle.putSerializable(key, valueToPut)

        else -> outBundle.putString(key, valueToPut?.toString())
    }
}

/**
 * Copies entries with non-null keys from this [Map] into a new map. Keys are converted to strings.
 */
fun Map<*, *>.stringifyKeys(): Map<String, Any?> =
        this.entries.filter { (key, _) -> key != null }.associate { (key, value) -> key.toString() to value }
