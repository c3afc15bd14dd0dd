package nz.co.quanelin.twodegrees.services

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import java.lang.ref.WeakReference

import nz.co.quanelin.twodegrees.BuildConfig
import nz.co.quanelin.twodegrees.RNBridging.RNFeatureTogglesModule
import nz.co.quanelin.twodegrees.services.Feature.*
import nz.co.quanelin.twodegrees.services.FeatureAllowed.*

/**
 * Holds the state of all feature toggles.
 *
 * Each [Feature] defines its default [FeatureAllowed] value and an optional HTTP header
 * through which it can be overridden.
 */
class FeatureToggleService private constructor() {

    companion object {

        const val HTTP_HEADER_PREFIX = "x-2degrees-feature-"

        /**
         * FIREBASE_ANALYTICS starts OFF in production-flavor builds and ON otherwise.
         */
        private val isProduction = BuildConfig.FLAVOR == "production"

        /**
         * Current feature values. Features missing here fall back to [Feature.defaultValue].
         */
        private val featureValues = hashMapOf (
            FIREBASE_ANALYTICS to if (isProduction) OFF else ON,
            CONTACT_US_FORM to OFF,
            INTEREST_FREE_PHONE_DETAILS to ON,
            INTEREST_FREE_PHONE_TILE to ON,
            GENERIC_PLAN_UPGRADE_SCREEN to ON,
            RN_BIG_BOY to OFF,
            RN_ADDONS to OFF,
            PLAN_SUMMARY_NEW_APPEARANCE to ON,
            PLAN_SUMMARY_GROUP_PLANS to OFF,
            ENDLESS_CONSUMER_PLANS to TRUE,
            RN_SPEND_HISTORY_2 to OFF,
            APP_LINKING to OFF,
            RN_SPEND_HISTORY_DATA_ABSENT_EXPLANATION to OFF,
            DEBUG_HTTP to OFF,
            DEBUG_MOCK_ROAMING to OFF
        )

        /** Whether the current account is postpaid. Used to resolve [FeatureAllowed.POSTPAY] and
         * [FeatureAllowed.PREPAY] values; while null, both of them are treated as disabled.
         */

        private var postpayOverride: Boolean? = null
        /**
         * init must run before preferences is read, and the Context must still be reachable,
         * otherwise reading preferences throws.
         */
        private lateinit var context: WeakReference<Context>
        private val preferences: SharedPreferences get() = context.get()!!.getSharedPreferences("twoDegreesFts", Context.MODE_PRIVATE)

        /** Returns the states of the features. Values of [FeatureAllowed] get mapped to a boolean.
         * @return A map of feature states
         */

        @JvmStatic
        fun getFeatureStates(): Map<String, Boolean> = hashMapOf<String, Boolean>().apply {
            // Keys are enum names, such as "APP_LINKING". POSTPAY and PREPAY values are resolved
            // against the current postpaid state, so results can change after
            // updatePostpayOverride.
            for (feature in Feature.values()) {
                put(feature.name, isEnabled(feature))
            }
        }

        /**
         * Initialise the service. This needs to be called in app startup
         * @param context
         */
        @JvmStatic
        fun init(context: Context) {
            // The context is stored first because loadStoredOverrides reads preferences through
            // it.
            this.context = WeakReference(context)
            loadStoredOverrides()
        }

        /**
         * Overrides feature toggles where HTTP-Headers is present.
         *
         * @param bundle The HTTP-Headers as a Bundle
         */
        @JvmStatic
        fun updateFromBundle(bundle: Bundle) {
            // Keys matching no feature header are skipped. Matched values must be a String or
            // null, since the cast fails for other types.
            bundle.keySet().forEach {
                val value = Feature.fromHttpHeader(it)
                if (value != null) {
                    applyOverride(value, bundle[it] as String?)
                }
            }
            // Listeners are notified after every bundle, even when no value changed.
            RNFeatureTogglesModule.emitFeatureNetworkHasChanged()
        }

        /**
         * Cache the 'postpayOverride' state
         *
         * @param isPostPay true if the user has a postpaid account
         */
        @JvmStatic
        fun updatePostpayOverride(isPostPay: Boolean) {
            postpayOverride = isPostPay
            // Listeners are notified even if the postpaid state is unchanged.
            RNFeatureTogglesModule.emitFeatureNetworkHasChanged()
        }

        /**
         * Indicates whether given flag is enabled or not
         * @param feature Feature flag
         * @return true if the feature flag is enabled
         */
        @JvmStatic
        fun isEnabled(feature: Feature): Boolean =
                isEnabled(featureValues[feature] ?: feature.defaultValue)


        /**
         * Indicates whether feature flag is disabled or not
         * @param feature Feature flag
         * @return true if the feature flag is disabled
         */

        @JvmStatic
        fun isDisabled(feature: Feature): Boolean = !isEnabled(feature)

        /**
         * Interpret the [FeatureAllowed] value as true or false
         * @param postpaidAllowance Whether the feature should be on or not
         * @return Boolean equivalent of the feature allowed enum
         */
        private fun isEnabled(postpaidAllowance: FeatureAllowed): Boolean = when (postpaidAllowance) {
            TRUE, ON, BOTH -> true
            // POSTPAY and PREPAY are never both true, because postpayOverride is a single value.
            POSTPAY -> postpayOverride == true
            PREPAY -> postpayOverride == false
            else -> false
        }


        /**
         * A null override or an unrecognised name leaves the current value unchanged. For example,
         * "postpay" stores POSTPAY.
         */
        private fun applyOverride(feature: Feature, override: String?) {
            override?.let { value ->
                FeatureAllowed.fromName(value)?.let {
                    featureValues[feature] = it
                }
            }
        }

        /**
         * Only these three features are restored from preferences, keyed by enum name, replacing
         * the initial values. Later header overrides change memory only, and nothing is written
         * back here.
         */
        private fun loadStoredOverrides() {
            val features = listOf(
                RN_BIG_BOY,
                DEBUG_HTTP,
                DEBUG_MOCK_ROAMING
            )

            for (feature in features) {
                applyOverride(feature, preferences.getString(feature.name, null))
            }
        }
    }
}
