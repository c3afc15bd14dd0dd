/*
 * Sends each analytics call to every engine in the list, in list order, so callers see a single
 * AnalyticsEngine. An empty list turns every call into a no-op, and an exception from one engine
 * stops later engines from getting that call.
 */
package nz.co.quanelin.twodegrees.utils.analytics

class AnalyticsEngineCollection(private val engineList: List<AnalyticsEngine>) : AnalyticsEngine {
  override fun trackEvent(name: String, args: Map<String, Any?>?) {
    for (engine in engineList ) engine.trackEvent(name, args)
  }

  override fun trackScreenView(screenName: String, screenClass: String?) {
    for (engine in engineList ) engine.trackScreenView(screenName, screenClass)
  }

  override fun addDefaultEventParam(key: String, value: String) {
    for (engine in engineList ) engine.addDefaultEventParam(key, value)
  }

  override fun addUserProperty(key: String, value: String) {
    for (engine in engineList ) engine.addUserProperty(key, value)
  }

  override fun setUserId(userId: String) {
    for (engine in engineList ) engine.setUserId(userId)
  }

}
