/*
 * Row view for one balance: a rounded azure box laid out horizontally with a name and a value
 * text; its holder's bind fills the name from the balance's display date and the value from its
 * billing period.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Balance;

public class OtherBalanceView extends LinearLayout {

    private TextView nameView;
    private TextView valueView;

    public static class OtherBalanceViewHolder extends SingleViewHolder<OtherBalanceView> {

        public OtherBalanceViewHolder(Context context) {
            super(new OtherBalanceView(context));
        }

        public void bind(Balance balance) {
            view.setName(balance.getDisplayDate());
            view.setValue(balance.getBillingPeriod());
        }
    }

    public OtherBalanceView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    /**
     * Sets its own layout params, with padding_2 margins above and below and padding_10 on every
     * side, so a holder can place it in a list without further setup.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_round_azure);
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, getResources().getDimensionPixelSize(R.dimen.padding_2), 0 , getResources().getDimensionPixelSize(R.dimen.padding_2));
        setLayoutParams(p);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10);
        setPadding(padding, padding, padding, padding);

        // inflate attaches the layout to this view and returns this view, so the lookups below
        // search the row's own children.
        View v = inflate(context, R.layout.view_otherbalance_item, this);

        // views
        nameView = ViewUtils.findView(v, R.id.otherBalance_name);
        valueView = ViewUtils.findView(v, R.id.otherBalance_value);
    }

    private void setValue(String value) {
        valueView.setText(value);
    }

    private void setName(String name) {
        nameView.setText(name);
    }
}
