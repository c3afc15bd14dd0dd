/*
 * Presenter for the info screen, adding nothing to BasePresenter.
 */
package nz.co.quanelin.twodegrees.ui.info

import nz.co.quanelin.twodegrees.ui.common.BasePresenter

class InfoPresenter : BasePresenter<InfoView>()
