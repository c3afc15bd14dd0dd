/*
 * Hosts the migration alert screen by binding the layout's embedded CTA alert view and routing its
 * positive and negative button clicks to the presenter's onSubmit and onCancel. The presenter is
 * built from the app-wide customer broker and drives what is shown back through showCtaAlert.
 * Analytics identifies this screen as the migration alert screen.
 */
package nz.co.quanelin.twodegrees.ui.migrationAlert

import android.os.Bundle
import android.view.View

import nz.co.quanelin.twodegrees.R

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.databinding.ControllerMigrationalertBinding
import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.ctaAlert.CtaAlertView
import nz.co.quanelin.twodegrees.ui.ctaAlert.OnCtaAlertButtonClickListener

class MigrationAlertController(args: Bundle) :
    BaseController<MigrationAlertPresenter>(args), MigrationAlertView {
    private lateinit var viewBinding: ControllerMigrationalertBinding
    override fun showCtaAlert(dto: CtaAlertDTO?) {
        // A null dto hides the alert, but populate is still called afterwards with the same dto,
        // including null.
        viewBinding.ctaAlert.visibility = if (dto != null) View.VISIBLE else View.GONE
        viewBinding.ctaAlert.populate(dto, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.controller_migrationalert
    }

    override fun setupViews(view: View) {
        super.setupViews(view)
        // showCtaAlert reads this lateinit field, so it must not run before setupViews has
        // assigned it.
        viewBinding = ControllerMigrationalertBinding.bind(view)
        viewBinding.ctaAlert.setPositiveButtonListener(object: OnCtaAlertButtonClickListener {
            override fun onButtonClick(view: CtaAlertView, dto: CtaAlertDTO?) {
                // The dto given to the listener is not used, because the presenter relies on the
                // alert it stored when loading.
                presenter.onSubmit()
            }
        })
        viewBinding.ctaAlert.setNegativeButtonListener(object: OnCtaAlertButtonClickListener {
            override fun onButtonClick(view: CtaAlertView, dto: CtaAlertDTO?) {
                presenter.onCancel()
            }
        });
    }

    override fun getScreen(): AnalyticsTracker.Screen {
        return AnalyticsTracker.Screen.MIGRATION_ALERT
    }

    override fun createPresenter(args: Bundle?): MigrationAlertPresenter {
        val broker = App.getInstance().customerBroker
        return MigrationAlertPresenter(broker)
    }
}
