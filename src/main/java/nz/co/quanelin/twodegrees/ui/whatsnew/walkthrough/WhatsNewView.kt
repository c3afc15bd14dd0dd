/*
 * Marker view type that the dialog implements for its presenter.
 */
package nz.co.quanelin.twodegrees.ui.whatsnew.walkthrough

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface WhatsNewView : BaseView
