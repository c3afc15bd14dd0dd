/*
 * Contract for analytics reporting: events with optional parameters, screen views, default event
 * parameters, user properties and the user id.
 */
package nz.co.quanelin.twodegrees.utils.analytics

interface AnalyticsEngine {
  fun trackEvent(name: String, args: Map<String, Any?>?)
  fun trackScreenView(screenName: String, screenClass: String? = null)
  fun addDefaultEventParam(key: String, value: String)
  fun addUserProperty(key: String, value: String)
  fun setUserId(userId: String)
}
