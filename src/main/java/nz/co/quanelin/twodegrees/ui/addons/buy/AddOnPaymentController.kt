/*
 * Shows the add-on payment screen as a recycler list, with a presenter built from the add-on
 * passed in the arguments. Once views exist, the controller adds inset, card, divider and
 * button-offset decorations, and it passes autopay results on to the presenter. It also supplies
 * the view holders for payment options, an autopay card and connection details. Each holder takes
 * its click actions from its bound view model, so tapping a row runs whatever lambda that model
 * carries.
 */
package nz.co.quanelin.twodegrees.ui.addons.buy

import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.welveza.android.text.font.FontManager
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerController
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.ButtonOffsetDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.CardDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.DividerDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.HorizontalInsetDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.CardOptionHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.SimpleLayoutViewHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithCardBackground
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithTopDivider
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayResultCallback

class AddOnPaymentController(args: Bundle)
    : BaseRecyclerController<AddOnPaymentPresenter>(args)
    , AddOnPaymentView
    , AutoPayResultCallback {
    companion object {
        /**
         * Reuses the given bundle when there is one, otherwise makes a one-entry bundle;
         * createPresenter reads the same key back.
         */
        fun createArguments(bundle: Bundle?, addOn: AddOn) = (bundle ?: Bundle(1)).apply {
            putParcelable("arg_addOn", addOn)
        }
    }

    // Pixel sizes filled in by setupViews; both are zero until then.
    private var itemPadding = 0
    private var sectionPadding = 0

    // The !! throws if the arguments lack the add-on, so the arguments must come from
    // createArguments.
    override fun createPresenter(args: Bundle) =
        AddOnPaymentPresenter(args.getParcelable<AddOn>("arg_addOn")!!)

    override fun getTitleResId() = presenter.titleRes()

    override fun setupViews(view: View) {
        super.setupViews(view)
        val resources = view.context.resources
        // Read after super.setupViews because the view's resources are needed; itemPadding is
        // shared by the horizontal inset and the divider decorations.
        itemPadding = resources.getDimensionPixelSize(R.dimen.padding_16)
        sectionPadding = resources.getDimensionPixelSize(R.dimen.padding_18)
        recyclerView.addItemDecoration(HorizontalInsetDecoration(itemPadding))
        recyclerView.addItemDecoration(CardDecoration(view.context))
        recyclerView.addItemDecoration(DividerDecoration(view.context, itemPadding))
        recyclerView.addItemDecoration(ButtonOffsetDecoration(view.context))
    }

    override fun createAdapter(): ViewModelItemAdapter = AddOnPaymentAdapter(this)

    // Passes the autopay-enabled result straight to the presenter; no view state changes here.
    override fun onAutopayEnabled() {
        presenter.onAutopayEnabled()
    }

    class AddOnPaymentOption(parent: ViewGroup)
        : SimpleLayoutViewHolder<ViewGroup>(parent, R.layout.view_addon_payment_option)
        , WithCardBackground
        , WithTopDivider
        , WithViewModel<AddOnPaymentView.PaymentOption>
    {
        // Last bound model. The listeners below are created once per holder and read this field at
        // click time, so after rebinding they act on the current row.
        private var option: AddOnPaymentView.PaymentOption? = null

        private val checkBox = findView<CheckBox>(R.id.addOn_paymentOption_chk)
        private val label = findView<TextView>(R.id.addOn_paymentOption_label)
        private val blurb = findView<TextView>(R.id.addOn_paymentOption_blurb)
        private val balance = findView<TextView>(R.id.addOn_paymentOption_balance)
        private val infoButton = findView<View>(R.id.addOn_paymentOption_infoBtn)

        private val checkClickListener = object : ViewUtils.ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                option?.onClick?.invoke()
            }
        }

        private val infoClickListener = object : ViewUtils.ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                option?.onTipClick?.invoke()
            }
        }

        override fun bind(vm: AddOnPaymentView.PaymentOption) {
            option = vm

            with(checkBox) {
                // The checkbox shows only for options with an onClick, so a row without an action
                // is display-only; isChecked mirrors isSelected and is not toggled here.
                visibility = if (vm.onClick != null) View.VISIBLE else View.GONE
                isChecked = vm.isSelected
            }

            with(label) {
                setText(vm.label)
            }

            with(blurb) {
                // A description of 0 means none, so the text becomes empty and hideWhenEmpty then
                // hides the blurb; for example, PaymentOption(label) with the default description
                // shows no blurb.
                text = if (vm.description > 0) resources.getString(vm.description) else ""
                // Font and colour are set on every bind, so a reused holder loses a previous row's
                // bold orange warning look.
                FontManager.getInstance().applyToView(this, if (vm.isWarning) R.style.Text_Body2_Bold_Dark else R.style.Text_Body2_Dark)
                setTextColorResource(if (vm.isWarning) R.color.error_orange else R.color.deep_sea_blue)
                hideWhenEmpty()
            }

            with(balance) {
                text = vm.balance
                hideWhenEmpty()
            }

            with(infoButton) {
                visibility = if (vm.onTipClick == null) View.GONE else View.VISIBLE
                // The listener is cleared when there is no tip callback, so a recycled holder
                // cannot run the previous row's info action.
                setOnClickListener(if (vm.onTipClick != null) infoClickListener else null)
            }

            // The whole row takes the tap only when onClick is set; the checkbox itself gets no
            // listener.
            view.setOnClickListener(if(vm.onClick != null) checkClickListener else null)
        }

        // Card and divider settings match AutopayCardHolder, so both kinds of row share the same
        // white card look.
        override fun getCardBackgroundStyle() = 0

        override fun getCardBackgroundColor() = R.color.white

        override fun getTopDividerInset() = R.drawable.divider_light_horizontal
    }


    // Autopay option restyled to sit inside a white card: the styling lambda removes the
    // background, hides the check image and keeps 16-pixel-dimension side margins with none above
    // or below.
    class AutopayCardHolder(parent: ViewGroup)
        : CardOptionHolder(parent, { styleCard(it) }), WithCardBackground, WithTopDivider {
        companion object {
            private fun styleCard(parent: ViewGroup) {
                with(parent) {
                    background = null
                    // The !! throws if the card layout has no check image view.
                    findViewById<View>(R.id.cardOption_checkImage)!!.visibility = View.GONE

                    ViewUtils.setMargins(this, ViewUtils.Spacing(resources.getDimensionPixelSize(R.dimen.padding_16)).setTop(0).setBottom(0))
                }
            }

        }
        override fun getCardBackgroundStyle() = 0

        override fun getCardBackgroundColor() = R.color.white

        override fun getTopDividerInset() = R.drawable.divider_light_horizontal
    }

    // Centred light text with a top margin, showing the connection number and a terms link.
    class ConnectionInfoViewHolder(parent: ViewGroup)
        : TextViewHolder(parent, R.style.Text_Body2_Light, { styleText(it) })
        , WithViewModel<AddOnPaymentView.ConnectionInformation>
    {
        companion object {
            private fun styleText(textView: TextView) {
                with(textView) {
                    gravity = Gravity.CENTER
                    ViewUtils.setMarginTop(textView, resources.getDimensionPixelSize(R.dimen.padding_16))
                }
            }
        }

        override fun bind(vm: AddOnPaymentView.ConnectionInformation) {
            with(view) {
                // The formatted text is set first, because the next two calls style parts of it:
                // the number is made bold and the terms text becomes a link.
                setFormattedText(R.string.addOns_payment_connection, vm.connectionNumber, resources.getString(R.string.termsAndConditions))
                setStyledTextRes(vm.connectionNumber, R.style.Text_Body2_Bold_Light, false)
                setClickableText(R.string.termsAndConditions, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (ViewUtils.canClick()) {
                            vm.onTermsAndConditionsClicked()
                        }
                    }
                })
            }
        }

    }
}
