/*
 * Supplies one dashboard header row that invites the customer to change plan, or no rows when the
 * customer in the app state cannot change plan. The row count is read from global app state each
 * time the RecyclerView asks, not from data pushed in, so a caller must notify the adapter when
 * that state changes. The header button forwards its click to the Callbacks set through
 * setCallbacks.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.CompositeAdapter;
import com.welveza.android.adapter.SingleViewHolder;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.widget.DashboardHeaderView;
import nz.co.quanelin.twodegrees.utils.Utils;

public class ChangePlanAdapter extends CompositeAdapter.TypedAdapter<SingleViewHolder> {

    private final Context context;
    private final int bottomMargin;
    private Callbacks callbacks;

    public ChangePlanAdapter(Context context) {
        super(R.id.viewType_DashboardHeaderChangePlan);
        this.context = context;
        // Only a bottom margin is kept for the row, because applyMargins sets the other three
        // sides to zero.
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_24);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public int getItemCount() {
        // Example: canChangePlan() true gives one row at position 0; false gives zero rows, so
        // onCreateViewHolder and bindItem are never called.
        return App.getInstance().getAppState().getCustomer().canChangePlan() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return R.id.viewType_DashboardHeaderChangePlan;
    }

    @Override
    public SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.id.viewType_DashboardHeaderChangePlan:
                DashboardHeaderView.DashboardHeaderViewHolder holder = new DashboardHeaderView.DashboardHeaderViewHolder(parent.getContext());
                // The row spans the full width and wraps its height, and applyMargins leaves a gap
                // below it only.
                holder.itemView.setLayoutParams(Utils.tap(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT), this::applyMargins));
                return holder;
        }

        throw new IllegalArgumentException("Not implemented " + viewType);
    }

    private void applyMargins(RecyclerView.LayoutParams params) {
        params.leftMargin = params.rightMargin = params.topMargin = 0;
        params.bottomMargin = bottomMargin;
    }

    @Override
    public void bindItem(SingleViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == R.id.viewType_DashboardHeaderChangePlan) {
            ((DashboardHeaderView.DashboardHeaderViewHolder)holder).bind(
                    context.getResources().getString(R.string.dashboard_yourPlan_header),
                    context.getResources().getString(R.string.dashboard_yourPlan_button),
                    this::onPlanButtonClicked
            );
        }
    }

    private void onPlanButtonClicked(View button) {
        // Clicks that arrive before setCallbacks has been called are dropped.
        if (callbacks != null) callbacks.onChangePlanClicked();
    }

    public interface Callbacks {
        void onChangePlanClicked();
    }
}
