/*
 * Turns each view type id carried by the payment screen's items into a holder; binding is left to
 * ViewModelItemAdapter. Both text rows use TextViewHolder.WithModel and differ only in text style,
 * with the same padding_16 padding set on the new view.
 */
package nz.co.quanelin.twodegrees.ui.addons.buy

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.util2.ViewUtils
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.addons.views.DetailedAddOnView
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.ButtonHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder

/**
 * Holders for the items AddOnPaymentPresenter builds: headers, the add-on, payment options, the
 * autopay card, the connection line and the action button.
 */
class AddOnPaymentAdapter(private val controller: AddOnPaymentController) : ViewModelItemAdapter() {

    /**
     * A view type with no branch here throws an error naming its resource; if the controller has
     * no resources, the name in the message reads null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // The lambda receives the created text view, and the padding is read in pixels from the
        // parent's resources.
        R.id.viewType_header -> TextViewHolder.WithModel(parent, R.style.Text_Body1_Bold_Light) {
            ViewUtils.setPadding(it, parent.resources.getDimensionPixelSize(R.dimen.padding_16))
        }
        R.id.viewType_addOn_detail -> DetailedAddOnView.ViewHolder(parent)
        R.id.viewType_paymentHeading -> TextViewHolder.WithModel(parent, R.style.Text_Body2_Bold_Dark) {
            ViewUtils.setPadding(it, parent.resources.getDimensionPixelSize(R.dimen.padding_16))
        }
        R.id.viewType_paymentOption -> AddOnPaymentController.AddOnPaymentOption(parent)
        R.id.viewType_card_option -> AddOnPaymentController.AutopayCardHolder(parent)
        R.id.viewType_addOn_connection -> AddOnPaymentController.ConnectionInfoViewHolder(parent)
        R.id.viewType_button_primary -> ButtonHolder(parent, R.style.Button_Light)
        else -> throw IllegalArgumentException("Unimplemented " + controller.resources?.getResourceName(viewType))
    }
}
