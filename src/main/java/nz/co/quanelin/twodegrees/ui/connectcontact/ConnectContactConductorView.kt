/*
 * Interface that joins the base screen view with the connect-contacts display setters.
 */
package nz.co.quanelin.twodegrees.ui.connectcontact

import nz.co.quanelin.twodegrees.ui.common.BaseView

interface ConnectContactConductorView: BaseView, ConnectContactView {}
