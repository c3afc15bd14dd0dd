package nz.co.quanelin.twodegrees.ui.migrationAlert

import io.reactivex.w_2

import java.util.HashMap

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.DeeplinkHelper
import nz.co.quanelin.twodegrees.brokers.CustomerBroker
import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.ui.common.BasePresenter

import p9.a_2

import q9.b_2

/**
 * Loads the post-login CTA alert when attached, and tracks its shown, submit and cancel events.
 */
class MigrationAlertPresenter(private val customerBroker: CustomerBroker) :
    BasePresenter<MigrationAlertView?>() {
    private var disposable: b_2? = null
    private var ctaAlert: CtaAlertDTO? = null

    private fun clearSubscriptions() {
        unsubscribeAll()
    }

    private fun loadCtaAlert() {
        val siteId = getSession().getCustomer().getSiteId()
        val msisdn = getSession().getCustomer().getMsisdn()
        val migratedAssets = getSession().getCustomer().hasMigratedAssets
        // Asks for the "postlogin" alert for the current customer's site, msisdn and
        // migrated-assets flag.
        val o: w_2 = customerBroker.getCtaAlert("postlogin", siteId, msisdn, migratedAssets).s(a_2.a())
        val onSuccess: Function1<CtaAlertDTO?, Unit> = object : Function1<CtaAlertDTO?, Unit> {
            override fun invoke(dto: CtaAlertDTO?) {
                // Stored so that onSubmit and onCancel can read the deeplink and type later. A
                // null result also clears it.
                ctaAlert = dto
                // A null result hides the alert. A non-null one is shown and tracked only while
                // the view is attached.
                if (dto == null) {
                    view!!.showCtaAlert(null)
                } else if (isViewAttached) {
                    trackCtaAlertShown(dto)
                }
            }
        }
        val onError: Function1<Throwable, Unit> = object : Function1<Throwable, Unit> {
            override fun invoke(error: Throwable) {
                // On error the alert is hidden and the stored ctaAlert keeps its previous value.
                if (isViewAttached) {
                    view!!.showCtaAlert(null)
                }
            }
        }
        disposable = j1.a_2.c(this,
            o.subscribe({ o: CtaAlertDTO? -> onSuccess!!.invoke(o) },
                { o: Throwable -> onError!!.invoke(o) }))
    }

    private fun trackCtaAlertShown(dto: CtaAlertDTO) {
        view!!.showCtaAlert(dto)
        // A null hasMigratedAssets counts as false.
        val migratedAssets: Boolean = getSession().getCustomer().hasMigratedAssets ?: false
        val event: AnalyticsTracker.Event = AnalyticsTracker.Event.CTA_ALERT_POSTLOGIN_SHOWN
        val alertType: String = dto.cancelMessage() ?: ""
        val eventParams: MutableMap<String?, String?> = HashMap()
        eventParams["CtaAlertType"] = alertType
        // The key is added only when the flag is true. For example, a migrated customer gives
        // {CtaAlertType=..., hasMigratedAssets=true}, and others send only CtaAlertType.
        if (migratedAssets) {
            eventParams["hasMigratedAssets"] = "true"
        }
        App.getInstance().analyticsTracker.trackEvent(event, eventParams)
    }

    fun onCancel() {
        val migratedAssets: Boolean = getSession().getCustomer().hasMigratedAssets ?: false
        val event: AnalyticsTracker.Event = AnalyticsTracker.Event.CTA_ALERT_POSTLOGIN_CANCEL
        val alertType: String = ctaAlert?.cancelMessage() ?: ""
        val eventParams: MutableMap<String?, String?> = HashMap()
        eventParams["CtaAlertType"] = alertType
        if (migratedAssets) {
            eventParams["hasMigratedAssets"] = "true"
        }
        App.getInstance().analyticsTracker.trackEvent(event, eventParams)
        // Only cancel clears subscriptions. Submit leaves them running.
        clearSubscriptions()
    }

    fun onSubmit() {
        val migratedAssets: Boolean = getSession().getCustomer().hasMigratedAssets ?: false
        val event: AnalyticsTracker.Event = AnalyticsTracker.Event.CTA_ALERT_POSTLOGIN_SUBMIT
        val alertType: String = ctaAlert?.cancelMessage() ?: ""
        val eventParams: MutableMap<String?, String?> = HashMap()
        eventParams["CtaAlertType"] = alertType
        if (migratedAssets) {
            eventParams["hasMigratedAssets"] = "true"
        }
        App.getInstance().analyticsTracker.trackEvent(event, eventParams)
        // The submit event is tracked even when no deeplink is opened, whether the alert, its
        // links or the android link is null or empty.
        val deeplinkAlert: String? = ctaAlert?.ctaLinks?.android
        if (!deeplinkAlert.isNullOrEmpty()) {
            DeeplinkHelper.getInstance().openDeeplink(deeplinkAlert)
        }
    }

    override fun onAttach() {
        super.onAttach()
        // The load starts only if the view is still attached after the base attach.
        if (isViewAttached) {
            loadCtaAlert()
        }
    }
}
