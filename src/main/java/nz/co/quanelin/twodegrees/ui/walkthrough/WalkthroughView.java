/*
 * Lets the walkthrough presenter pass its built pages to the screen that shows them.
 */
package nz.co.quanelin.twodegrees.ui.walkthrough;

import java.util.List;

import nz.co.quanelin.twodegrees.models.view.WalkthroughPage;
import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface WalkthroughView extends BaseView {

    void showPages(List<WalkthroughPage> pages);
}
