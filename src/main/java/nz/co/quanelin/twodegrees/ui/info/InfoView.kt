/*
 * View contract for the info screen, adding nothing to BaseView.
 */
package nz.co.quanelin.twodegrees.ui.info

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface InfoView : BaseView
