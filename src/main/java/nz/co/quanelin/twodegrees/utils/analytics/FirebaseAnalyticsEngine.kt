/*
 * Sends analytics to Firebase Analytics after cleaning keys and values. Event parameters, default
 * parameters and user properties share one path. Keys are trimmed and non-word characters become
 * underscores. Keys in the skip list are dropped without regard to case. String values of keys in
 * the hash list are salted and passed through HashUtils.sha256. Default parameters build up in one
 * Bundle that is sent again in full on every addition, while screen names and the user id go out
 * unchanged.
 */
package nz.co.quanelin.twodegrees.utils.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import nz.co.quanelin.twodegrees.utils.HashUtils
import nz.co.quanelin.twodegrees.utils.toBundle

import java.util.Locale

@Suppress("TooManyFunctions", "SameParameterValue")
class FirebaseAnalyticsEngine(appContext: Context) : AnalyticsEngine {

  private val firebaseAnalytics = FirebaseAnalytics.getInstance(appContext)

  private val tag = "FirebaseAnalyticsEngine"

  private val salt = "REPLACE_WITH_ANALYTICS_SALT"

  private val skippedParams = listOf<String>(
    "login"
  )

  private val hashedParams = listOf<String>(
    "msisdn"
  )

  // Any character other than letters, digits and underscore
  private val specialChars = Regex("[^\\w\\d]")

  /**
   * Grows across addDefaultEventParam calls, and a repeated key replaces its earlier value.
   */
  private var defaultParams = Bundle()

  init {
    logDebug(
      "init ()"
    )
  }

  // No-op
  private fun logDebug(message: String) {
  }

  private fun isSkippedParam(key: String): Boolean =
    skippedParams.contains(key.lowercase(Locale.ROOT))

  private fun isHashedParam(key: String): Boolean =
    hashedParams.contains(key.lowercase(Locale.ROOT))

  /**
   * The salt is appended before hashing, so equal values always give equal hashes.
   */
  private fun hashIfNeeded(key: String, value: String): String {
    return if (isHashedParam(key)) {
      return HashUtils.sha256(value + salt)
    } else {
      value
    }
  }

  /**
   * For example, " user-id " becomes "user_id".
   */
  private fun normalizeKey(key: String): String {
    // remove leading and trailing spaces
    return key.trim().replace(specialChars, "_")
  }

  /**
   * Keys that collide after normalising, such as "a b" and "a-b", keep the later entry's value.
   * Non-string values, null included, pass through unhashed.
   */
  private fun sanitizeParams(params: Map<String, Any?>): Map<String, Any?> {
    val normalisedParams: MutableMap<String, Any?> = mutableMapOf()
    for (param in params) {
      val key = normalizeKey(param.key)

      if (isSkippedParam(key)) continue

      val value = param.value as? String

      if (value != null) {
        normalisedParams[key] = hashIfNeeded(key, value)
      } else {
        normalisedParams[key] = param.value
      }
    }

    return normalisedParams
  }

  override fun trackEvent(name: String, args: Map<String, Any?>?) {
    val eventName = normalizeKey(name)

    // A null map sends the event with no parameters.
    val params = args?.let(::sanitizeParams)?.let(::toBundle)
    firebaseAnalytics.logEvent(eventName, params)

    logDebug(
      "trackEvent " +
        "(name: $eventName, params: $params)"
    )
  }

  /**
   * The screen name and class are neither normalised nor hashed.
   */
  override fun trackScreenView(screenName: String, screenClass: String?) {
    val bundle = Bundle().apply {
      putString("screen_name", screenName)
      if (screenClass != null) putString("screen_class", screenClass)
    }

    firebaseAnalytics.logEvent("screen_view", bundle)

    logDebug(
      "trackScreenView " +
        "(name: screen_view, params: $bundle)"
    )
  }

  override fun addDefaultEventParam(key: String, value: String) {
    val normalizedKey = normalizeKey(key)

    if (isSkippedParam(normalizedKey)) return

    val normalizedValue = hashIfNeeded(normalizedKey, value)

    defaultParams.putString(normalizedKey, normalizedValue)
    firebaseAnalytics.setDefaultEventParameters(defaultParams)

    logDebug(
      "addDefaultEventParam " +
        "(key: $normalizedKey, value: $normalizedValue)"
    )
  }

  override fun addUserProperty(key: String, value: String) {
    val normalizedKey = normalizeKey(key)

    if (isSkippedParam(normalizedKey)) return

    val normalizedValue = hashIfNeeded(normalizedKey, value)
    firebaseAnalytics.setUserProperty(normalizedKey, normalizedValue)

    logDebug(
      "addUserProperty " +
        "(key: $normalizedKey, value: $normalizedValue)"
    )
  }

  override fun setUserId(userId: String) {
    // The id is sent as given, without the hashing applied to parameters.
    firebaseAnalytics.setUserId(userId)

    logDebug(
      "setUserId " +
        "(userId: $userId)"
    )
  }
}
