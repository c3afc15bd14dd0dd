/*
 * A RecyclerView adapter that turns BillSpendViewModelItem entries into rows. onCreateViewHolder
 * maps each view-type resource id to a holder class, and each holder fills its views in bind from
 * the item it receives. Holders that extend WhiteCardHolder call super.bind first and then read
 * the stored viewModel field in their click handlers, so a click always acts on the item from the
 * latest bind. The divider drawable and the card background values are exposed through the
 * WithBottomDivider and WithCardBackground getters.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import java.math.BigDecimal;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.BalanceItem;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.ConnectionItem;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.OverdueBanner;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.SectionFooter;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.SectionHeader;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.TransactionItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.ButtonHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.LoadingViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.SimpleLayoutViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WhiteCardHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithBottomDivider;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithCardBackground;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel;
import nz.co.quanelin.twodegrees.utils.FormatUtils;

public class BillSpendAdapter extends ViewModelItemAdapter {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a resource id. Any id without a case falls through to the
        // IllegalStateException, so each new item type needs a case here.
        switch (viewType) {
            case R.id.viewType_header:
                // applyHeaderPadding is passed as a callback so the holder can apply the header
                // padding to its text view.
                return new TextViewHolder.WithModel(parent, R.style.Text_Body1_Bold_Light, BillSpendAdapter::applyHeaderPadding);
            case R.id.viewType_empty:
                return new EmptyHolder(parent);

            case R.id.viewType_button_primary:
                return new ButtonHolder(parent, R.style.Button_Light);

            case R.id.viewType_transaction_item:
                return new TransactionHolder(parent);
            case R.id.viewType_transaction_balance:
                return new BalanceViewHolder(parent);
            case R.id.viewType_transaction_loading:
                return new LoadingViewHolder(parent);

            case R.id.viewType_bill_breakdown_overdue_banner:
                return new OverdueBannerViewHolder(parent);
            case R.id.viewType_bill_breakdown_section_header:
                return new SectionHeaderHolder(parent);
            case R.id.viewType_bill_breakdown_connection_item:
                return new ConnectionChargeHolder(parent);
            case R.id.viewType_bill_breakdown_section_footer:
                return new SectionFooterHolder(parent);
        }
        throw new IllegalStateException("Unknown viewType");
    }


    private static final class EmptyHolder extends WhiteCardHolder.WithText implements WithBottomDivider {
        EmptyHolder(ViewGroup parent) {
            // The root of the inflated layout is cast to TextView, so that layout must have a
            // TextView as its root or creation throws ClassCastException.
            super((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_empty, parent, false));
        }

        @Override
        public int getBottomDividerInset() {
            // Returns the divider drawable resource that is drawn under this row.
            return R.drawable.divider_light_horizontal;
        }
    }


    /**
     * Uses the 24 and 16 padding dimensions as the two symmetric padding values, converted to
     * pixels for the current resources.
     */
    private static void applyHeaderPadding(TextView view) {
        ViewUtils.setSymmetricPadding(view,
                view.getResources().getDimensionPixelSize(R.dimen.padding_24),
                view.getResources().getDimensionPixelSize(R.dimen.padding_16));
    }


    private static final class BalanceViewHolder extends SimpleLayoutViewHolder implements WithViewModel<BalanceItem> {
        final TextView amountView;

        BalanceViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_transaction_balance);

            amountView = itemView.findViewById(R.id.transactions_balanceAmount);
        }

        @Override
        public void bind(BalanceItem viewModel) {
            amountView.setText(FormatUtils.formatDollars(viewModel.getAmount()));
        }
    }

    public class OverdueBannerViewHolder extends SimpleLayoutViewHolder implements WithViewModel<OverdueBanner> {

        private TextView messageView;
        private TextView amountView;

        public OverdueBannerViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_bill_breakdown_overdue_banner);

            messageView = itemView.findViewById(R.id.overdueBanner_message);
            amountView = itemView.findViewById(R.id.overdueBanner_amount);
        }

        @Override
        public void bind(OverdueBanner viewModel) {
            // A null amount means the banner has only a message. The message is then centred and
            // the amount text is emptied, which hideWhenEmpty uses to hide it. With an amount, the
            // message is left-aligned beside it.
            boolean showAmount = viewModel.getAmount() != null;

            messageView.setText(viewModel.getOverdueDays());
            messageView.setGravity(showAmount ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
            amountView.setText(showAmount ? FormatUtils.formatDollars(viewModel.getAmount().doubleValue()) : "");
            amountView.hideWhenEmpty();
        }
    }

    public static final class TransactionHolder extends WhiteCardHolder<ViewGroup, TransactionItem> implements WithBottomDivider, WithCardBackground {

        private final TextView dateView, descriptionView, amountView;

        public TransactionHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_transaction_item);

            // The clickListener field initializer runs before this constructor body, so the
            // listener is non-null here. bind later keeps or removes it depending on isClickable.
            itemView.setOnClickListener(clickListener);
            dateView = itemView.findViewById(R.id.transactionHolder_date);
            descriptionView = itemView.findViewById(R.id.transactionHolder_description);
            amountView = itemView.findViewById(R.id.transactionHolder_amount);
        }

        private View.OnClickListener clickListener = this::onItemClicked;

        private void onItemClicked(View view) {
            // viewModel is the item stored by the last bind. Rows whose item has no listener
            // ignore taps.
            if (viewModel.getClickListener() != null) {
                viewModel.getClickListener().onTransactionClicked(viewModel);
            }
        }

        @Override
        public void bind(TransactionItem viewModel) {
            super.bind(viewModel);
            boolean isPayment = viewModel.isPayment();
            ViewUtils.setVisible(isPayment, dateView);
            // The description sits beside the date when it is shown, otherwise against the left edge
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
            // Both branches clear the other branch's rule with 0 because holders are recycled, and
            // a stale RIGHT_OF or ALIGN_PARENT_LEFT rule from a previous item would otherwise stay
            // on the layout.
            if (isPayment) {
                params.leftMargin = descriptionView.getResources().getDimensionPixelSize(R.dimen.padding_8);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.RIGHT_OF, dateView.getId());
            } else {
                params.leftMargin = 0;
                params.addRule(RelativeLayout.RIGHT_OF, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            // Changing the layout params in place does not re-lay out the view, so a new layout
            // pass is requested.
            descriptionView.requestLayout();

            boolean isClickable = viewModel.isClickable();
            // Clickable rows get the water_blue description text and the click listener. Other
            // rows get deep_sea_blue text and no listener, so a tap does nothing.
            descriptionView.setTextColor(ContextCompat.getColor(descriptionView.getContext(), isClickable ? R.color.water_blue : R.color.deep_sea_blue));
            itemView.setOnClickListener(isClickable ? clickListener : null);

            TransactionDto transaction = viewModel.getTransaction();
            dateView.setText(FormatUtils.formatShortDayMonth(transaction.getDate()));
            descriptionView.setText(transaction.getDescription());
            // The display value may be made absolute, but the colour below still uses the signed
            // amount. For example, with isSelectable true, -25.50 is shown as 25.50 in
            // deep_sea_blue, while 10 shows bean_green. Zero and negative amounts are
            // deep_sea_blue.
            BigDecimal amount = viewModel.isSelectable() ? transaction.getAmount().abs() : transaction.getAmount();
            amountView.setText(FormatUtils.formatDollars(amount.doubleValue()));
            amountView.setTextColor(itemView.getResources().getColor(transaction.getAmount().compareTo(BigDecimal.ZERO) > 0 ? R.color.bean_green : R.color.deep_sea_blue));
        }

        @Override
        public int getCardBackgroundStyle() {
            // The card background style is the bound item's section id, or 0 before the first
            // bind.
            return viewModel == null ? 0 : viewModel.getSection();
        }

        @Override
        public int getCardBackgroundColor() {
            return R.color.white;
        }

        @Override
        public int getBottomDividerInset() {
            return R.drawable.divider_light_horizontal;
        }
    }

    private final class SectionHeaderHolder extends WhiteCardHolder<ViewGroup, SectionHeader> implements WithBottomDivider {

        private final TextView titleView;
        private final ImageView iconView;
        private final TextView amountView;

        SectionHeaderHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_bill_breakdown_section_header);
            titleView = view.findViewById(R.id.billBreakdownHeader_title);
            iconView = view.findViewById(R.id.billBreakdownHeader_icon);
            amountView = view.findViewById(R.id.billBreakdownHeader_amount);
        }

        /**
         * Forwards the header's section to the item's icon click listener when one is set. bind
         * attaches this listener only while an icon is shown.
         */
        private View.OnClickListener clickListener = new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (viewModel.getIconClickListener() != null) {
                    viewModel.getIconClickListener().onIconClicked(viewModel.getSection());
                }
            }
        };

        @Override
        public void bind(SectionHeader viewModel) {
            super.bind(viewModel);
            titleView.setText(viewModel.getTitle());
            // getCount is used as a drawable resource id, and 0 means no icon. In that case the
            // icon is hidden and both its image and listener are cleared, so a recycled holder
            // does not show or react to an old icon.
            if (viewModel.getCount() != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(viewModel.getCount());
                iconView.setOnClickListener(clickListener);
            } else {
                iconView.setVisibility(View.GONE);
                iconView.setImageDrawable(null);
                iconView.setOnClickListener(null);
            }
            // The badge amount is only formatted when hasBadge is true. Otherwise the view is
            // hidden and keeps whatever text it had.
            ViewUtils.setVisible(viewModel.hasBadge(), amountView);
            if (viewModel.hasBadge()) {
                amountView.setText(FormatUtils.formatDollars(viewModel.getBadge().doubleValue()));
            }
        }

        @Override
        public int getBottomDividerInset() {
            return R.drawable.divider_light_horizontal;
        }
    }

    private final class ConnectionChargeHolder extends WhiteCardHolder<ViewGroup, ConnectionItem> implements WithBottomDivider {

        final TextView nameView;
        final TextView amountView;

        ConnectionChargeHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_bill_breakdown_connection_item);

            nameView = view.findViewById(R.id.billBreakdownConnection_name);
            amountView = view.findViewById(R.id.billBreakdownConnection_amount);

            view.setOnClickListener(new ViewUtils.ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    // The listener is called without a null check, so each ConnectionItem bound
                    // here must carry a click listener. The connection's number is what gets
                    // passed on.
                    viewModel.getClickListener().onConnectionClicked(viewModel.getNumber());
                }
            });
        }

        @Override
        public void bind(ConnectionItem viewModel) {
            super.bind(viewModel);
            nameView.setText(viewModel.getName());
            // Only the magnitude is shown, so an amount of -12.5 is formatted from 12.5.
            amountView.setText(FormatUtils.formatDollars(Math.abs(viewModel.getAmount())));
        }

        @Override
        public int getBottomDividerInset() {
            return R.drawable.divider_light_horizontal;
        }
    }

    private static final class SectionFooterHolder extends WhiteCardHolder<View, SectionFooter> {

        final TextView amountView;

        SectionFooterHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_bill_breakdown_section_footer);
            amountView = itemView.findViewById(R.id.billBreakdownSectionFooter_amount);
        }

        @Override
        public void bind(SectionFooter viewModel) {
            super.bind(viewModel);
            // The footer shows the magnitude of the amount. Its colour follows isExpanded:
            // bean_green when expanded, otherwise deep_sea_blue.
            amountView.setText(FormatUtils.formatDollars(Math.abs(viewModel.getAmount())));
            amountView.setTextColorResource(viewModel.isExpanded() ? R.color.bean_green : R.color.deep_sea_blue);
        }
    }
}
