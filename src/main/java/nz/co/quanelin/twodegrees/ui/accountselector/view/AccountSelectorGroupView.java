/*
 * Shows one account as a rounded card: the account name above a list of its numbers. An inner
 * BaseAdapter feeds that list and tracks which row is checked. Tapping a row stores it as the
 * selection, reports its id to the callbacks along with this view, and then redraws the rows so
 * that only the tapped row is checked. The holder sets the callbacks once at construction and
 * rebinds the name and numbers for each account. It can also clear the selection.
 */
package nz.co.quanelin.twodegrees.ui.accountselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.widget.CheckedTextView;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Account;

public class AccountSelectorGroupView extends LinearLayout implements com.welveza.android.widget.LinearLayout.OnItemClickedListener {

    private TextView nameView;
    private Adapter adapter;
    private Callbacks callbacks;

    public AccountSelectorGroupView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.view_accountselector_group, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_light));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView = findViewById(R.id.accountSelectorGroup_name);
        com.welveza.android.widget.LinearLayout numbersView = findViewById(R.id.accountSelectorGroup_numbers);
        // The adapter is kept in a field so the holder's bind and clearSelection can reach its
        // data and selection.
        numbersView.setAdapter(adapter = new Adapter());
        numbersView.setOnItemClickedListener(this);
    }

    /**
     * A null selectedPosition means no row is checked. notifyDataSetChanged makes getView redraw
     * every row unchecked.
     */
    private void clearSelection() {
        adapter.selectedPosition = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(com.welveza.android.widget.LinearLayout parent, int position, View view) {
        // The position is stored before the callback and the redraw happens after it. The redraw
        // then shows the new check.
        adapter.selectedPosition = position;
        callbacks.onMsisdnSelected(adapter.getMsisdn(position).getId(), this);
        adapter.notifyDataSetChanged();
    }

    public interface Callbacks {
        void onMsisdnSelected(String msisdn, AccountSelectorGroupView view);
    }

    private final class Adapter extends BaseAdapter {

        private List<Account.Msisdn> msisdns = new ArrayList<>();
        /**
         * This is an Integer so that null can mean "nothing selected". setMsisdns leaves it alone,
         * so a rebind keeps the old index unless clearSelection runs.
         */
        private Integer selectedPosition;

        @Override
        public int getCount() {
            return msisdns.size();
        }

        @Override
        public Object getItem(int position) {
            return getMsisdn(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so ids are not stable across list changes.
            return position;
        }

        public Account.Msisdn getMsisdn(int position) {
            return msisdns.get(position);
        }

        /**
         * The entries are copied into the adapter's own list, so later changes to the caller's
         * list do not show up here until the next call.
         */
        private void setMsisdns(List<Account.Msisdn> msisdns) {
            this.msisdns.clear();
            this.msisdns.addAll(msisdns);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup layout;
            CheckedTextView textView;
            // A null convertView means a new row is inflated. Otherwise the passed row is reused,
            // and only its text and checked state are reset.
            if (convertView == null) {
                layout = (ViewGroup) View.inflate(getContext(), R.layout.view_connection, null);
                textView = layout.findViewById(R.id.connection_number);
            } else {
                layout = (ViewGroup) convertView;
                textView = layout.findViewById(R.id.connection_number);
            }
            textView.setText(getMsisdn(position).getDisplayValue());
            // The null check is needed because comparing an Integer to an int unboxes it, and a
            // null would throw. For example, with selectedPosition 2, only row 2 of rows 0 to 3 is
            // checked.
            textView.setChecked(selectedPosition != null && selectedPosition == position);
            return layout;
        }
    }

    public static class AccountSelectorGroupViewHolder extends SingleViewHolder<AccountSelectorGroupView> {

        public AccountSelectorGroupViewHolder(Context context, Callbacks callbacks) {
            super(new AccountSelectorGroupView(context));
            view.callbacks = callbacks;
        }

        /**
         * Pass clearSelection as true when the card now shows a different account. Otherwise the
         * old index would check the same row in the new list.
         */
        public void bind(Account account, boolean clearSelection) {
            view.nameView.setText(account.getName());
            view.adapter.setMsisdns(account.getMsisdnList());
            if (clearSelection) view.clearSelection();
        }
    }
}
