/*
 * Adds nothing to BaseView; it only types this screen's presenter.
 */
package nz.co.quanelin.twodegrees.ui.loginissue;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface LoginIssueView extends BaseView {
}
