/*
 * Marker interface: extends BaseView and adds no members of its own.
 */
package nz.co.quanelin.twodegrees.ui.sharing.home

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface SharingHomeView : BaseView
