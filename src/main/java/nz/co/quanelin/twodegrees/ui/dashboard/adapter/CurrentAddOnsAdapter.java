/*
 * Builds the add-ons section of the dashboard as a run of rows: a header, an optional autopay
 * notice, either the current add-ons or one empty-state row, and an optional roaming message at
 * the end. updateData stores the list and the flags derived from the customer, and getItemCount,
 * getItemViewType and getAddOn all compute positions from those same fields, so they must be
 * changed together. Header, add-on and roaming interactions are forwarded to the Callbacks set
 * through setCallbacks.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.CompositeAdapter;
import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.Customer;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView;
import nz.co.quanelin.twodegrees.ui.addons.views.CurrentAddOnView;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder;
import nz.co.quanelin.twodegrees.ui.dashboard.view.NewRoamingExperienceView;
import nz.co.quanelin.twodegrees.ui.widget.DashboardHeaderView;
import nz.co.quanelin.twodegrees.utils.Utils;

public class CurrentAddOnsAdapter extends CompositeAdapter.TypedAdapter<SingleViewHolder>
        implements View.OnClickListener, CurrentAddOnView.Callbacks, NewRoamingExperienceView.Callbacks {

    /**
     * The caller's list is copied in rather than kept, so later changes to it do not reach the
     * adapter until updateData runs again.
     */
    private final List<AddOn> addOns = new ArrayList<>();
    private boolean autopayOn;
    private boolean prepay;
    private final Context context;
    private final int smallMargin;
    private final int mediumMargin;
    private final int largeMargin;
    private boolean showRoamingMessage;
    /**
     * Held for the roaming row, which is bound from it both when the row is created and when it is
     * bound.
     */
    private Customer customer;
    private Callbacks callbacks;

    public CurrentAddOnsAdapter(Context context) {
        super(R.id.viewType_DashboardHeaderAddOns,
                R.id.viewType_addOn_autopayMessage,
                R.id.viewType_addOn_newRoamingExperienceMessage,
                R.id.viewType_empty,
                R.id.viewType_addOn_current);
        this.context = context;
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_10);
        mediumMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_16);
        largeMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_24);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * customer must be non-null because isPostpay is called on it, and roamingEnabled is unboxed,
     * so a null Boolean throws NullPointerException.
     */
    public void updateData(List<AddOn> addOns, boolean autopay, Boolean roamingEnabled, Customer customer) {
        autopayOn = autopay;
        this.customer = customer;
        prepay = !customer.isPostpay();
        // The roaming row needs both the flag from the caller and the customer's own roaming
        // setting.
        showRoamingMessage = roamingEnabled && customer.isRoamingEnabled();

        this.addOns.clear();

        // A null list is treated as empty, which produces the single empty-state row.
        if (addOns != null)
            this.addOns.addAll(addOns);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Header, then the add-ons or one empty row, then the autopay notice only when there are
        // add-ons, then roaming. Example: 3 add-ons, autopay on and roaming shown give 1+3+1+1 =
        // 6; no add-ons with autopay on give 1+1+0 = 2, because the notice is dropped.
        return 1 + Math.max(addOns.size(), 1) + (addOns.size() > 0 && autopayOn ? 1 : 0) + (showRoamingMessage ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order so that position 1 is the autopay notice before it can be
        // an add-on, and the last row is roaming before it can be empty-state or an add-on. With 3
        // add-ons, autopay and roaming: 0 header, 1 autopay, 2 to 4 add-ons, 5 roaming.
        if (position == 0)
            return R.id.viewType_DashboardHeaderAddOns;
        else if (addOns.size() > 0 && autopayOn && position == 1)
            return R.id.viewType_addOn_autopayMessage;
        else if (showRoamingMessage && position == getItemCount() - 1)
            return R.id.viewType_addOn_newRoamingExperienceMessage;
        else if (addOns.size() == 0)
            return R.id.viewType_empty;
        else return R.id.viewType_addOn_current;
    }

    @Override
    public SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.id.viewType_DashboardHeaderAddOns:
                DashboardHeaderView.DashboardHeaderViewHolder holder = new DashboardHeaderView.DashboardHeaderViewHolder(parent.getContext());
                // The header sits flush, with no margin on any side.
                holder.itemView.setLayoutParams(Utils.tap(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT), CurrentAddOnsAdapter::resetMargins));
                return holder;
            case R.id.viewType_addOn_autopayMessage:
                return new TextViewHolder(parent, R.style.Text_Body2_Light,
                        view -> bindAutopayMessage(parent, view));
            case R.id.viewType_addOn_current:
                CurrentAddOnView.ViewHolder addOnHolder = new CurrentAddOnView.ViewHolder(parent.getContext(), this);
                addOnHolder.itemView.setLayoutParams(Utils.tap(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT), this::applyAddOnMargins));
                return addOnHolder;
            case R.id.viewType_addOn_newRoamingExperienceMessage:
                NewRoamingExperienceView.Holder roamingHolder = new NewRoamingExperienceView.Holder(parent.getContext(), this, true);
                // The roaming row is first bound here from the customer held at creation time.
                // bindItem rebinds it with the current customer.
                roamingHolder.bind(new AddOnsView.NewRoamingExperienceItem(customer, null));
                roamingHolder.itemView.setLayoutParams(Utils.tap(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT), this::applyRoamingMargins));
                return roamingHolder;
            case R.id.viewType_empty:
                return new TextViewHolder(parent, R.style.Text_Body2_Light,
                        this::styleEmptyText);
        }

        throw new IllegalArgumentException("Not implemented " + viewType);
    }

    private static void resetMargins(RecyclerView.LayoutParams params) {
        params.leftMargin = params.rightMargin = params.topMargin = params.bottomMargin = 0;
    }

    private void bindAutopayMessage(ViewGroup parent, TextView view) {
        view.setText(context.getResources().getString(R.string.autopay_is_on));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.azure));
        ViewUtils.setPadding(view, mediumMargin);
    }

    private void applyRoamingMargins(RecyclerView.LayoutParams params) {
        params.bottomMargin = 0;
        params.leftMargin = params.topMargin = params.rightMargin = smallMargin;
    }

    private void styleEmptyText(TextView view) {
        view.setGravity(Gravity.CENTER);
        // Large top padding and none at the bottom place the empty message well below the header.
        view.setPadding(mediumMargin, largeMargin, mediumMargin, 0);
    }

    private void applyAddOnMargins(RecyclerView.LayoutParams params) {
        params.bottomMargin = 0;
        // Same margins as applyRoamingMargins, so add-on cards and the roaming card line up.
        params.leftMargin = params.topMargin = params.rightMargin = smallMargin;
    }

    @Override
    public void bindItem(SingleViewHolder holder, int position) {
        // The autopay row has no case here because its content is set when it is created.
        switch (getItemViewType(position)) {
            // Button label: prepay customers always get the prepay buy label; otherwise an empty
            // list gets the buy label and a non-empty list the more label.
            case R.id.viewType_DashboardHeaderAddOns:
                ((DashboardHeaderView.DashboardHeaderViewHolder)holder).bind(
                        context.getResources().getString(prepay ? R.string.dashboard_addOns_header_prepay
                                : R.string.dashboard_addOns_header),
                        context.getResources().getString(prepay ? R.string.dashboard_addOns_button_buy_prepay
                                : addOns.isEmpty() ? R.string.dashboard_addOns_button_buy : R.string.dashboard_addOns_button_more),
                        this::onHeaderButtonClicked
                );
                break;
            case R.id.viewType_addOn_current:
                // getAddOn turns the row position into a list index past the rows that come before
                // the add-ons.
                AddOn addOn = getAddOn(position);
                ((CurrentAddOnView.ViewHolder)holder).bind(addOn);
                break;
            case R.id.viewType_addOn_newRoamingExperienceMessage:
                ((NewRoamingExperienceView.Holder)holder).bind(new AddOnsView.NewRoamingExperienceItem(customer, null));
                break;
            // Prepay customers see their own empty-state message.
            case R.id.viewType_empty:
                ((TextViewHolder)holder).view
                        .setText(context.getResources().getString(prepay ? R.string.addOns_current_zeroAvailable_prepay : R.string.addOns_current_zeroAvailable));
                break;
        }
    }

    private void onHeaderButtonClicked(View button) {
        if (callbacks != null) callbacks.onAddOnsButtonClicked();
    }

    @Override
    public void onClick(View view) {
        // Clicks refused by ViewUtils.canClick() are ignored before the id is checked.
        if (!ViewUtils.canClick()) return;

        int i = view.getId();
        // Only a view whose id is R.id.viewType_footer reaches the callback here.
        if (i == R.id.viewType_footer && callbacks != null) {
            callbacks.onAddOnsButtonClicked();
        }
    }

    @Override
    public void onStopAddOnClicked(AddOn addOn) {
        // Stopping an add-on is reported to the host as selecting that add-on.
        if (callbacks != null) callbacks.onAddOnSelected(addOn);
    }

    @Override
    public void onSpendControlClick() {
        // The roaming row's spend-control action is reported as a roaming experience click.
        if (callbacks != null) callbacks.onRoamingExperienceClicked();
    }

    // Add-ons are listed after the header rows and before the optional roaming message
    private AddOn getAddOn(int position) {
        int roamingHackyOffset = 1;

        // The rows before the add-ons equal the total minus the add-ons minus the trailing roaming
        // row. Example: count 6, 3 add-ons and roaming shown give an offset of 2, so position 2
        // maps to index 0; without autopay and roaming, a count of 4 gives an offset of 1.
        int offset = getItemCount() - addOns.size() - (showRoamingMessage ? roamingHackyOffset : 0);
        return addOns.get(position - offset);
    }

    public interface Callbacks {
        void onAddOnsButtonClicked();
        void onRoamingExperienceClicked();
        void onAddOnSelected(AddOn addOn);
    }
}
