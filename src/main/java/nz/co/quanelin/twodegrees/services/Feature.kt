/*
 * Enum of feature toggles, each with a default FeatureAllowed state and an optional HTTP header
 * name built from the shared prefix. fromHttpHeader maps an incoming header name back to its
 * feature.
 */
package nz.co.quanelin.twodegrees.services

import nz.co.quanelin.twodegrees.services.FeatureAllowed.*
import nz.co.quanelin.twodegrees.services.FeatureToggleService.Companion.HTTP_HEADER_PREFIX

enum class Feature(val defaultValue: FeatureAllowed, val httpHeader: String?) {

    FIREBASE_ANALYTICS(ON, null),
    CONTACT_US_FORM(ON, "${HTTP_HEADER_PREFIX}contact-us-form"),
    INTEREST_FREE_PHONE_DETAILS(ON, null),
    INTEREST_FREE_PHONE_TILE(ON, null),
    GENERIC_PLAN_UPGRADE_SCREEN(ON, null),
    PLAN_SUMMARY_NEW_APPEARANCE(ON, null),
    PLAN_SUMMARY_GROUP_PLANS(OFF, "${HTTP_HEADER_PREFIX}enable-group-plan-upgrade"),
    RN_ADDONS(OFF, null),
    RN_BIG_BOY(OFF, null),
    ENDLESS_CONSUMER_PLANS(ON, null),
    RN_SPEND_HISTORY_2(OFF, "${HTTP_HEADER_PREFIX}rn-spend-history-v2"),
    RN_SPEND_HISTORY_DATA_ABSENT_EXPLANATION(OFF, "${HTTP_HEADER_PREFIX}rn-spend-history-data-absent-explanation"),
    APP_LINKING(OFF, "${HTTP_HEADER_PREFIX}app-linking"),
    DEBUG_HTTP(OFF, null),
    DEBUG_MOCK_ROAMING(OFF, null);

    companion object {
        /**
         * Matching ignores case, so "X-2DEGREES-FEATURE-APP-LINKING" returns APP_LINKING. Features
         * with a null header never match, and unknown names return null.
         */
        fun fromHttpHeader(name: String): Feature? = Feature.values().firstOrNull { name.equals(it.httpHeader, ignoreCase = true) }
    }
}
