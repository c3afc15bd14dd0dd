/*
 * Defines what the add-on payment screen must support and the list item models that the
 * controller's holders bind to. Each model reports a viewType id, which selects its holder.
 * Payment options carry nullable callbacks that decide whether the row, its checkbox and its info
 * button respond.
 */
package nz.co.quanelin.twodegrees.ui.addons.buy

import androidx.annotation.StringRes
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.models.view.PaymentProcessingModel
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem

interface AddOnPaymentView : BaseView, BaseRecyclerView {
    companion object {

    }

    fun setPaymentModel(paymentModel: PaymentProcessingModel)

    /**
     * The add-on may be null.
     */
    data class AddOnDetail(val addOn: AddOn?) : ViewModelItem {
        override val viewType get() = R.id.viewType_addOn_detail
    }

    data class ConnectionInformation(val connectionNumber: String, val onTermsAndConditionsClicked: () -> Unit) : ViewModelItem {
        override val viewType get() = R.id.viewType_addOn_connection
    }

    /**
     * A description of 0 means no blurb. A null onClick hides the checkbox and makes the row
     * ignore taps, and a null onTipClick hides the info button.
     */
    data class PaymentOption(
        @StringRes val label: Int
        , @StringRes val description: Int = 0
        , val isWarning: Boolean = false
        , val isSelected: Boolean = false
        , val balance: String? = null
        , val onClick: (() -> Unit)? = null
        , val onTipClick: (() -> Unit)? = null
    ) : ViewModelItem {
        override val viewType get() = R.id.viewType_paymentOption
    }
}
