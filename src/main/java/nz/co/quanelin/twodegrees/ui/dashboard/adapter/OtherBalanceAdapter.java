/*
 * Lists the other balances under a header, with a footer row appended when any balance reports
 * isOverdue. setBalances replaces the list and recomputes hasUnlimited, and getItemCount,
 * getItemViewType and getItem derive positions from those two fields. Each view holder gets
 * margins for its view type through applyMargins when it is created. Only header and balance rows
 * are bound with data; the footer shows its inflated layout as it is.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welveza.android.adapter.CompositeAdapter;
import com.welveza.android.adapter.SingleViewHolder;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.ui.dashboard.view.OtherBalanceView;
import nz.co.quanelin.twodegrees.ui.widget.DashboardHeaderView;

public class OtherBalanceAdapter extends CompositeAdapter.TypedAdapter<SingleViewHolder> {

    private final Context context;
    private final String headerText;
    private final String fairUseTerms;
    private final int smallMargin;
    private final int sideMargin;
    private final int headerTopMargin;
    private final List<Balance> balances = new ArrayList<>();
    /**
     * Set by setBalances to true when at least one balance reports isOverdue, and it adds the
     * footer row.
     */
    private boolean hasUnlimited = false;

    public OtherBalanceAdapter(Context context) {
        super(R.id.viewType_DashboardHeaderOtherBalances, R.id.viewType_otherBalance, R.id.viewType_unlimitedFooter);
        this.context = context;
        headerText = context.getResources().getString(R.string.dashboard_otherBalances_header);
        fairUseTerms = context.getResources().getString(R.string.dashboard_balanceDetails_terms_fairUse);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_4);
        sideMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_10);
        headerTopMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_24);
    }

    /**
     * otherBalances must be non-null because addAll and the loop both read it; the loop stops at
     * the first overdue balance.
     */
    public void setBalances(List<Balance> otherBalances) {
        balances.clear();
        balances.addAll(otherBalances);

        hasUnlimited = false;
        for (Balance b : otherBalances) {
            if (b.isOverdue()) {
                hasUnlimited = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.id.viewType_DashboardHeaderOtherBalances:
                DashboardHeaderView.DashboardHeaderViewHolder headerHolder = new DashboardHeaderView.DashboardHeaderViewHolder(parent.getContext());
                applyMargins(headerHolder.view, viewType);
                return headerHolder;
            case R.id.viewType_otherBalance:
                OtherBalanceView.OtherBalanceViewHolder otherBalanceViewHolder = new OtherBalanceView.OtherBalanceViewHolder(parent.getContext());
                applyMargins(otherBalanceViewHolder.view, viewType);
                return otherBalanceViewHolder;
            case R.id.viewType_unlimitedFooter:
                UnlimitedFooterViewHolder unlimitedHolder = new UnlimitedFooterViewHolder(parent.getContext());
                applyMargins(unlimitedHolder.view, viewType);
                return unlimitedHolder;
        }

        return null;
    }

    @Override
    public void bindItem(SingleViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The header is bound with null button text and a null click handler.
        if (viewType == R.id.viewType_DashboardHeaderOtherBalances) {
            ((DashboardHeaderView.DashboardHeaderViewHolder)holder).bind(context.getResources().getString(R.string.dashboard_otherBalances_header),
                    null, null);
        } else if (viewType == R.id.viewType_otherBalance) {
            // Balance rows start at position 1, so getItem reads list index position - 1.
            Balance item = getItem(position);
            ((OtherBalanceView.OtherBalanceViewHolder)holder).bind(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 2 balances with one overdue give 4 rows: 0 header, 1 and 2 balances, 3 footer.
        if (position == 0) {
            return R.id.viewType_DashboardHeaderOtherBalances;
        } else if (hasUnlimited && position == getItemCount() - 1) {
            return R.id.viewType_unlimitedFooter;
        } else {
            return R.id.viewType_otherBalance;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // An empty list gives zero rows, so neither the header nor the footer is shown; otherwise
        // the header adds 1, or 2 together with the footer.
        if (balances.size() > 0) {
            count += balances.size() + (hasUnlimited ? 2 : 1);
        }
        return count;
    }

    private void applyMargins(View view, int viewType) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // Existing margin params are edited in place; plain params are copied into new
        // MarginLayoutParams, which keep their width and height.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
        }

        switch (viewType) {
            case R.id.viewType_DashboardHeaderOtherBalances:
                marginLayoutParams.setMargins(sideMargin, headerTopMargin, sideMargin, sideMargin);
                break;
            case R.id.viewType_otherBalance:
                // Balance rows have no top margin and a small bottom one, so consecutive rows are
                // spaced only by smallMargin.
                marginLayoutParams.setMargins(sideMargin, 0, sideMargin, smallMargin);
                break;
            case R.id.viewType_unlimitedFooter:
                // The footer gets the small gap above it and none below, which ends the section.
                marginLayoutParams.setMargins(sideMargin, smallMargin, sideMargin, 0);
                break;
        }

        view.setLayoutParams(marginLayoutParams);
    }

    private <T> T getItem(int position) {
        if (position > 0) {
            return (T) balances.get(position - 1);
        } else if (hasUnlimited && position == getItemCount() - 1) {
            return (T) fairUseTerms;
        } else {
            return (T) headerText;
        }
    }

    private static class UnlimitedFooterViewHolder extends SingleViewHolder<LinearLayout> {
        public UnlimitedFooterViewHolder(Context context) {
            // Inflated without a parent, so the layout gets its own LinearLayout params here;
            // those are MarginLayoutParams, so applyMargins later edits them in place.
            super((LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_unlimited_footer, null));
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
        }
    }
}
