/*
 * Normalizes New Zealand-style phone numbers, matches numbers against the device contacts, and
 * sizes chart Y-axes. numberComparator orders numbers by their normalized digit strings.
 * lookupNewContactNames narrows the request before lookupContactNames scans the contacts provider.
 * computeYAxisConfig builds a YAxisConfig whose ticks cover the maximum value.
 */
package nz.co.quanelin.twodegrees.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.welveza.android.util2.StringUtils;
import com.google.auto.value.AutoValue;
import com.google.common.base.MoreObjects;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nz.co.quanelin.twodegrees.App;

public class NumberUtils {

    /**
     * Orders by the output of normalizePhoneNumber, so "+64 21 123" and "021 123" compare equal.
     * The ordering is plain string order of the digits.
     */
    public static Comparator<String> numberComparator = (first, second) -> compareNormalized(first, second);

    private static int compareNormalized(String s1, String s2) {
        return normalizePhoneNumber(s1).compareTo(normalizePhoneNumber(s2));
    }

    /**
     * A null, non-numeric or out-of-range string returns def, since Integer.parseInt throws
     * NumberFormatException in all three cases.
     */
    public static int parseIntOrDefault(String i, int def) {
        try {
            return Integer.parseInt(i);
        } catch (NumberFormatException nfe) {
            return def;
        }
    }

    public static String normalizePhoneNumber(String phone) {
        // Null counts as empty, and every non-digit is stripped before the prefix checks.
        String normalized = MoreObjects.firstNonNull(phone, "")
                .replaceAll("\\D", "");

        // A leading 64, 064 or 0064 becomes a single 0, so "+64 9 123" normalizes to "09123". Only
        // the start of the digits is checked.
        if (normalized.startsWith("64")) {
            normalized = normalized.replaceFirst("64", "0");
        } else if (normalized.startsWith("064")) {
            normalized = normalized.replaceFirst("064", "0");
        } else if (normalized.startsWith("0064")) {
            normalized = normalized.replaceFirst("0064", "0");
        }

        return normalized;
    }

    public static Map<String, String> lookupNewContactNames(Map<String, String> contactsMap, Collection<String> toLookup) {
        // Duplicates in toLookup collapse, and numbers already present as keys in contactsMap are
        // dropped, so only unknown numbers are searched and returned.
        Set<String> uniqueNumbers = new HashSet<>(toLookup);
        uniqueNumbers.removeAll(contactsMap.keySet());

        return lookupContactNames(uniqueNumbers);
    }

    public static Map<String, String> lookupContactNames(Iterable<String> toLookup) {
        // An empty collection returns at once without a query; any other iterable triggers a full
        // scan.
        if (toLookup instanceof Collection && ((Collection<String>) toLookup).isEmpty()) {
            return Collections.emptyMap();
        }

        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        Context context = App.getInstance();
        ContentResolver cr = context.getContentResolver();
        // Reads every phone row of the contacts provider, which needs the contacts read
        // permission. A null cursor gives an empty map.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        if (cursor != null) {
            Map<String, String> contactsMap = new HashMap<>();

            while (cursor.moveToNext()) {
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String normalizedNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                if (StringUtils.isNotEmpty(contactName)) {
                    // Each requested number is checked against the row's raw number and then its
                    // normalized form with PhoneNumberUtils.compare. A later matching row
                    // overwrites the name from an earlier one, and the work grows with rows times
                    // numbers.
                    for (String toCompare : toLookup) {
                        if (PhoneNumberUtils.compare(toCompare, number)) {
                            contactsMap.put(toCompare, contactName);
                        } else if (PhoneNumberUtils.compare(toCompare, normalizedNumber)) {
                            contactsMap.put(toCompare, contactName);
                        }
                    }
                }
            }

            cursor.close();
            return contactsMap;
        }

        return Collections.emptyMap();
    }

    @AutoValue
    public abstract static class YAxisConfig {
        public static YAxisConfig create(int numTicks, float incrementPerTick) {
            return new AutoValue_NumberUtils_YAxisConfig(numTicks, incrementPerTick);
        }

        public float totalRange() {
            // Gives the top of the axis: 5 ticks of 20 reach 100.
            return numTicks() * incrementPerTick();
        }

        /**
         * number of ticks to use on Y-axis, with range (0f,  {@link #numTicks} * {@link #incrementPerTick}]
         */
        public abstract int numTicks();

        /**
         * increment between successive ticks on Y-axis, including the zero tick
         */
        public abstract float incrementPerTick();
    }

    /**
     * @param incrementPerTick multiple of value of which the increment will be
     * @return config to be used for Y-axis
     */
    public static YAxisConfig computeYAxisConfig(float maxVal, float incrementPerTick) {
        // Worked cases with incrementPerTick 10: maxVal 100 gives raw 2, ceiling 2, five ticks of
        // 20. maxVal 30 gives raw 0.6, four ticks of 10 covering 40. maxVal 20 gives raw 0.4, five
        // ticks of 5 covering 25.
        float rawIncrement = maxVal / incrementPerTick / 5 /* 5 steps */;
        final float modifiedIncrement;
        final int numTicks;

        // The thresholds sit just above 0.5 and 0.8, so a raw value that float division leaves a
        // hair over those marks still takes the smaller step.
        if (rawIncrement < 0.5000001f) {
            modifiedIncrement = 0.5f;
            numTicks = 5;
        } else if (rawIncrement < 0.8000001f) {
            modifiedIncrement = 1f;
            numTicks = 4;
        } else {
            modifiedIncrement = (float) Math.ceil(rawIncrement);
            numTicks = 5;
        }

        return YAxisConfig.create(numTicks, modifiedIncrement * incrementPerTick);
    }
}
