package nz.co.quanelin.twodegrees.services

/**
 * Allowed state of a feature toggle.
 *
 * PREPAY and POSTPAY enable a feature only for accounts of that type,
 * BOTH, TRUE and ON enable it for everyone, OFF and FALSE disable it.
 */
enum class FeatureAllowed {
    /**
     * TRUE and ON resolve alike, as do FALSE and OFF, so either spelling is accepted by name.
     */
    PREPAY, POSTPAY, BOTH,
    OFF, TRUE, ON, FALSE;

    /**
     * fromName("on") and fromName("On") both give ON. An unknown or empty string gives null.
     */
    companion object {
        /**
         * Case insensitive method for converting string names to [FeatureAllowed] enum values.
         *
         * @param name The name of a [FeatureAllowed] value as a String
         * @return [FeatureAllowed] value if one matches ignoring case or null if unmatched
         */
        fun fromName (name: String): FeatureAllowed? =
            FeatureAllowed.values().firstOrNull { name.equals(it.name, ignoreCase = true) }
    }
}
