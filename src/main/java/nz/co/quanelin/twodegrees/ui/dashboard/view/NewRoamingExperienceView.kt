/*
 * Shows a roaming information card whose text depends on the customer's account type.
 * NewRoamingExperienceView inflates its layout and passes taps on the spend control button to its
 * Callbacks. Holder creates that view, makes it full width, and shows or hides the title once at
 * creation. bind then picks one of three text sets from the item's customer: postpay business,
 * postpay other, or not postpay. Text is set again on every bind, while title visibility stays
 * fixed for the life of the holder.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel
import nz.co.quanelin.twodegrees.ui.widget.HeaderView

/**
 * A [LinearLayout] for showing information about roaming
 */
class NewRoamingExperienceView private constructor(context: Context, private val callbacks: Callbacks) :
        LinearLayout(context), View.OnClickListener {

    /**
     * Runs on construction. The layout must be inflated before the button lookup below, because
     * findViewById only searches this view's own children.
     */
    init {
        orientation = LinearLayout.VERTICAL

        // Passing this as the root attaches the layout's children directly under this vertical
        // LinearLayout.
        View.inflate(context, R.layout.view_newroamingexperience, this)

        // The !! throws if the layout lacks the button id. The listener is set once and stays for
        // the life of the view.
        findViewById<Button>(R.id.newRoamingExperience_spendControlButton)!!.setOnClickListener(this)
    }

    /**
     * propagate clicks back to the callbacks
     */
    override fun onClick(v: View) {
        // Compares the clicked view with the button looked up again by id, so only taps on the
        // spend control button reach callbacks; any other view is ignored.
        when(v) {
            findViewById<Button>(R.id.newRoamingExperience_spendControlButton)!! -> callbacks.onSpendControlClick()
        }
    }

    /**
     * Callbacks for the view
     */
    interface Callbacks {
        /**
         * Called when the spend control button is clicked
         */
        fun onSpendControlClick()
    }

    /**
     * Holder of the view
     */
    class Holder(context: Context,
                 callbacks: Callbacks,
                 showTitle: Boolean = false) :
            SingleViewHolder<NewRoamingExperienceView>(NewRoamingExperienceView(context, callbacks)),
            WithViewModel<AddOnsView.NewRoamingExperienceItem> {

        /**
         * Runs once per holder, so the title's visibility is fixed here and bind never changes it.
         */
        init {
            // Fills the parent's width and wraps the height to the content.
            itemView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // With the default showTitle of false, the header is GONE and takes no space.
            itemView.findViewById<HeaderView>(R.id.newRoamingExperience_titleView)!!
                    .setVisibility(if (showTitle) View.VISIBLE else View.GONE)
        }

        /**
         * bind the vm
         */
        override fun bind(vm: AddOnsView.NewRoamingExperienceItem) {
            // Postpay business accounts get the business strings and bodyC is hidden. Other
            // postpay accounts get the postpaid strings in all five text views. Anything not
            // postpay gets the prepaid strings, and the spend control button is hidden. For
            // example, a postpay account with isBusinessAccount false shows bodyC text and leaves
            // the button's visibility as it is.
            if (vm.forCustomer.isPostpay) {
                if(vm.forCustomer.isBusinessAccount){
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_headerView)!!
                            .setText(R.string.addOns_businessRoaming_header)
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyAView)!!
                            .setText(R.string.addOns_businessRoaming_bodyA)
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyBView)!!
                            .setText(R.string.addOns_businessRoaming_bodyB)
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyExtendedView)!!
                            .setText(R.string.addOns_businessRoaming_Extended)
                    // The business text has no bodyC paragraph, so that view is removed from the
                    // layout.
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyCView)!!
                            .setVisibility(View.GONE)

                }else {
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_headerView)!!
                            .setText(R.string.addOns_postpaidNewRoamingExperience_header)
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyAView)!!
                            .setText(R.string.addOns_postpaidNewRoamingExperience_bodyA)
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyBView)!!
                            .setText(R.string.addOns_postpaidNewRoamingExperience_bodyB)
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyCView)!!
                            .setText(R.string.addOns_postpaidNewRoamingExperience_bodyC)
                    itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyExtendedView)!!
                            .setText(R.string.addOns_postpaidNewRoamingExperience_Extended)
                }
            } else {
                itemView.findViewById<TextView>(R.id.newRoamingExperience_headerView)!!
                        .setText(R.string.addOns_prepaidNewRoamingExperience_header)
                itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyAView)!!
                        .setText(R.string.addOns_prepaidNewRoamingExperience_bodyA)
                itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyBView)!!
                        .setText(R.string.addOns_prepaidNewRoamingExperience_bodyB)
                itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyCView)!!
                        .setText(R.string.addOns_prepaidNewRoamingExperience_bodyC)
                itemView.findViewById<TextView>(R.id.newRoamingExperience_bodyExtendedView)!!
                        .setText(R.string.addOns_prepaidNewRoamingExperience_Extended)
                // The prepaid card offers no spend control, so the button is hidden and
                // onSpendControlClick cannot fire from it.
                itemView.findViewById<Button>(R.id.newRoamingExperience_spendControlButton)!!
                        .setVisibility(View.GONE)
            }
        }
    }
}
