/*
 * View contract for the AutoPay screen: base view and recycler list behaviour, plus the notice
 * that AutoPay was enabled.
 */
package nz.co.quanelin.twodegrees.ui.settings.autopay;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.TextViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory;

public interface AutoPayView extends BaseView, BaseRecyclerView {

  /**
   * Builds the terms row shared by both modes; the presenter passes openTerms as onClick.
   */
  static TextViewModelItem createTermsItem(Runnable onClick) {
    return ViewModelItemFactory.createLinkText(
        R.id.viewType_autoPay_terms,
        R.string.autopay_terms, R.string.termsAndConditions,
        onClick);
  }

  void onAutopayEnabled();
}
