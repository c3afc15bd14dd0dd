/*
 * Loads the post-login call-to-action alert for the current customer when the view attaches, shows
 * it, and records analytics when it is shown, cancelled or submitted. The loaded alert is kept in
 * ctaAlert so the button handlers can read its type and Android deep link. All three events share
 * one parameter shape: the alert type, plus hasMigratedAssets only when that flag is true. The
 * subscription is held in disposable, registered with DisposableRegistry against this presenter,
 * and disposed by onCancel.
 */
package nz.co.quanelin.twodegrees.ui.migrationAlert

import com.welveza.android.disposable.DisposableRegistry
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.DeeplinkHelper
import nz.co.quanelin.twodegrees.brokers.CustomerBroker
import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.ui.common.BasePresenter

class MigrationAlertPresenter(private val customerBroker: CustomerBroker) :
    BasePresenter<MigrationAlertView>() {
    private var disposable: Disposable? = null
    /**
     * This stays null until the request succeeds, so before then the handlers send an empty type
     * and open no link.
     */
    private var ctaAlert: CtaAlertDTO? = null

    private fun clearSubscriptions() {
        disposable?.dispose()
    }

    private fun loadCtaAlert() {
        val siteId = appState.customer.getSiteId()
        val msisdn = appState.customer.getMsisdn()
        val migratedAssets = appState.customer.hasMigratedAssets
        // The request targets the post-login placement, and its callbacks run on the main thread
        // because they update the view.
        val ctaAlertRequest: Single<CtaAlertDTO> = customerBroker.getCtaAlert("postlogin", siteId, msisdn, migratedAssets).observeOn(AndroidSchedulers.mainThread())
        val onSuccess: Function1<CtaAlertDTO?, Unit> = object : Function1<CtaAlertDTO?, Unit> {
            override fun invoke(dto: CtaAlertDTO?) {
                ctaAlert = dto
                if (dto == null) {
                    view!!.showCtaAlert(null)
                } else if (hasView()) {
                    trackCtaAlertShown(dto)
                }
            }
        }
        val onError: Function1<Throwable, Unit> = object : Function1<Throwable, Unit> {
            override fun invoke(error: Throwable) {
                // On failure the alert is hidden rather than left in its earlier state.
                if (hasView()) {
                    view!!.showCtaAlert(null)
                }
            }
        }
        disposable = DisposableRegistry.attach(this,
            ctaAlertRequest.subscribe({ dto: CtaAlertDTO? -> onSuccess.invoke(dto) },
                { error: Throwable -> onError.invoke(error) }))
    }

    private fun trackCtaAlertShown(dto: CtaAlertDTO) {
        view!!.showCtaAlert(dto)
        // A null flag counts as false. For example, a true flag yields CtaAlertType set to the
        // type and hasMigratedAssets set to "true", while false or null yields only CtaAlertType.
        val migratedAssets: Boolean = appState.customer.hasMigratedAssets ?: false
        val event: AnalyticsTracker.Event = AnalyticsTracker.Event.CTA_ALERT_POSTLOGIN_SHOWN
        val alertType: String = dto.type() ?: ""
        val eventParams: MutableMap<String, Any> = HashMap()
        eventParams["CtaAlertType"] = alertType
        if (migratedAssets) {
            eventParams["hasMigratedAssets"] = "true"
        }
        App.getInstance().analyticsTracker.trackEvent(event, eventParams)
    }

    fun onCancel() {
        val migratedAssets: Boolean = appState.customer.hasMigratedAssets ?: false
        val event: AnalyticsTracker.Event = AnalyticsTracker.Event.CTA_ALERT_POSTLOGIN_CANCEL
        val alertType: String = ctaAlert?.type() ?: ""
        val eventParams: MutableMap<String, Any> = HashMap()
        eventParams["CtaAlertType"] = alertType
        if (migratedAssets) {
            eventParams["hasMigratedAssets"] = "true"
        }
        App.getInstance().analyticsTracker.trackEvent(event, eventParams)
        clearSubscriptions()
    }

    fun onSubmit() {
        val migratedAssets: Boolean = appState.customer.hasMigratedAssets ?: false
        val event: AnalyticsTracker.Event = AnalyticsTracker.Event.CTA_ALERT_POSTLOGIN_SUBMIT
        val alertType: String = ctaAlert?.type() ?: ""
        val eventParams: MutableMap<String, Any> = HashMap()
        eventParams["CtaAlertType"] = alertType
        if (migratedAssets) {
            eventParams["hasMigratedAssets"] = "true"
        }
        App.getInstance().analyticsTracker.trackEvent(event, eventParams)
        // Only a non-empty Android link is opened, so a missing alert or link records the submit
        // event and does nothing more.
        val deeplinkAlert: String? = ctaAlert?.ctaLinks()?.android()
        if (!deeplinkAlert.isNullOrEmpty()) {
            DeeplinkHelper.getInstance().openLinks(listOf(deeplinkAlert))
        }
    }

    override fun onAttach() {
        super.onAttach()
        if (hasView()) {
            loadCtaAlert()
        }
    }
}
