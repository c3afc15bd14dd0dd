/*
 * Maps call and data sharing to the API values "data", "minutes_and_texts" and "all", with NONE
 * for no sharing. A type is built either from two sharing flags or from an API string. The query
 * methods treat BOTH as including data and minutes.
 */
package nz.co.quanelin.twodegrees.models;

import com.welveza.android.util2.StringUtils;

public enum SharingType {
    NONE(null),
    DATA("data"),
    CALLS_AND_TEXTS("minutes_and_texts"),
    BOTH("all");

    public final String apiValue;

    SharingType(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Null flags count as false; both flags true give BOTH.
     */
    public static SharingType get(Boolean data, Boolean minutes) {
        if (Boolean.TRUE.equals(data) && Boolean.TRUE.equals(minutes)) {
            return BOTH;
        } else if (Boolean.TRUE.equals(data)) {
            return SharingType.DATA;
        } else if (Boolean.TRUE.equals(minutes)) {
            return CALLS_AND_TEXTS;
        }
        return NONE;
    }
    public boolean hasData() {
        return this == DATA || this == BOTH;
    }

    public boolean hasMinutesTexts() {
        return this == CALLS_AND_TEXTS || this == BOTH;
    }

    public boolean isAny() {
        return this != NONE;
    }

    /**
     * Matching ignores case: "ALL" is lowered to "all" and gives BOTH. Empty or unknown text gives
     * NONE, and NONE's null apiValue never equals a string.
     */
    public static SharingType get(String typeName) {
        if (StringUtils.isEmpty(typeName)) {
            return NONE;
        }

        typeName = typeName.toLowerCase();

        for (SharingType type : values()) {
            if (typeName.equals(type.apiValue)) {
                return type;
            }
        }

        return NONE;
    }
}
