/*
 * A BaseView that can also draw one stop-add-on dialog state from an AddOnPreProcessing model.
 */
package nz.co.quanelin.twodegrees.ui.addons.stop;

import nz.co.quanelin.twodegrees.models.view.AddOnPreProcessing;
import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface StopAddOnView extends BaseView {

    void showPreProcessing(AddOnPreProcessing preProcessingResult);

}
