/*
 * Shows the customer's accounts as a vertical list of cards, followed by one footer row, and
 * passes taps on to AccountSelectorPresenter. The inner Adapter holds a copy of the accounts and
 * two pieces of selection state, selectedGroup and hasSelection. Only onMsisdnSelected writes that
 * state, and it then rebinds every row so each card and the footer redraw from it. Back presses
 * reach the presenter before the base controller.
 */
package nz.co.quanelin.twodegrees.ui.accountselector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Account;
import nz.co.quanelin.twodegrees.ui.accountselector.view.AccountSelectorFooterView;
import nz.co.quanelin.twodegrees.ui.accountselector.view.AccountSelectorGroupView;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

/**
 * Lists each account with its numbers, one card per account, and a continue button below them.
 * Reads the "isLoginFlow" argument; the selection and the rest of the login live in
 * AccountSelectorPresenter.
 */
public class AccountSelectorController extends BaseController<AccountSelectorPresenter>
        implements AccountSelectorView, AccountSelectorGroupView.Callbacks, AccountSelectorFooterView.Callbacks {

    /**
     * These are the row kinds for getItemViewType: with three accounts, positions 0 to 2 are GROUP
     * cards and position 3 is the FOOTER.
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * The adapter is created with the controller rather than in setupViews, which only attaches it
     * to the list, so the accounts and selection it holds are not rebuilt there.
     */
    private final Adapter adapter = new Adapter();

    public AccountSelectorController(Bundle args) {
        super(args);
    }

    @Override
    protected AccountSelectorPresenter createPresenter(Bundle args) {
        // A missing "isLoginFlow" counts as false, the logged-in case.
        boolean isLoginFlow = args != null && args.getBoolean("isLoginFlow", false);
        // The presenter shares the application's login provider, which it drives through
        // continueLogin and cancelLogin.
        return new AccountSelectorPresenter(App.getInstance().getLoginProvider(), isLoginFlow);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_accountselector;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        RecyclerView listView = findView(R.id.accountSelector_list);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        toolbar.setTitle(toolbar.getContext().getString(R.string.accountSelector_title));
    }

    @Override
    public boolean handleBackPressed() {
        // The presenter gets the first chance; BaseController's own back handling runs only when
        // the presenter returns false.
        return presenter.onBackPressed() || super.handleBackPressed();
    }

    @Override
    public void showAccounts(List<Account> accounts) {
        adapter.setAccounts(accounts);
    }

    @Override
    public void onMsisdnSelected(String connectionId, AccountSelectorGroupView view) {
        // The group view reports the chosen number by its connection id.
        adapter.selectedGroup = view;
        // The presenter answers whether the id is non-null, so a null id turns the continue button
        // off again on the rebind below.
        adapter.hasSelection = presenter.onConnectionSelected(connectionId);
        // Rebinding clears the checked number in every other account and enables the button.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onButtonClicked() {
        presenter.onContinueClicked();
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Account> accounts = new ArrayList<>();
        /**
         * The card holding the checked number; only it keeps its check when rebound.
         */
        private AccountSelectorGroupView selectedGroup;
        private boolean hasSelection;

        /**
         * Copies the list, so later changes to the caller's list show only after another call;
         * selectedGroup and hasSelection are left as they were.
         */
        void setAccounts(List<Account> accounts) {
            this.accounts.clear();
            this.accounts.addAll(accounts);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One card per account plus the footer.
            return accounts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < accounts.size() ? VIEW_TYPE_GROUP : VIEW_TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Card holders get this controller as their callbacks when they are created; the
            // footer gets its callbacks later, in onBindViewHolder.
            if (viewType == VIEW_TYPE_GROUP) {
                AccountSelectorGroupView.AccountSelectorGroupViewHolder holder =
                        new AccountSelectorGroupView.AccountSelectorGroupViewHolder(parent.getContext(), AccountSelectorController.this);
                // The card sets MATCH_PARENT/WRAP_CONTENT params; the list needs its own kind.
                holder.view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return holder;
            }
            AccountSelectorFooterView.AccountSelectorFooterViewHolder footer =
                    new AccountSelectorFooterView.AccountSelectorFooterViewHolder(parent.getContext());
            // The footer's params are replaced with the list's own LayoutParams type, for the same
            // reason as the cards.
            footer.view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return footer;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AccountSelectorGroupView.AccountSelectorGroupViewHolder) {
                AccountSelectorGroupView.AccountSelectorGroupViewHolder groupHolder =
                        (AccountSelectorGroupView.AccountSelectorGroupViewHolder) holder;
                // The second argument is false only for the holder whose view is the selected
                // card; before any selection, selectedGroup is null, so every card gets true.
                groupHolder.bind(accounts.get(position), groupHolder.view != selectedGroup);
            } else {
                ((AccountSelectorFooterView.AccountSelectorFooterViewHolder) holder)
                        .bind(AccountSelectorController.this, hasSelection);
            }
        }
    }
}
