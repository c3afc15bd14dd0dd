/*
 * Lets the presenter show an alert, or hide it with null.
 */
package nz.co.quanelin.twodegrees.ui.migrationAlert

import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.ui.common.BaseView

interface MigrationAlertView : BaseView {
    fun showCtaAlert(ctaAlert: CtaAlertDTO?)
}
