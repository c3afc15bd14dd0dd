/*
 * Builds the last-bill breakdown list for a BillBreakdownView, either for the whole account or
 * narrowed to one connection. onAttach loads the bill and its transactions once into billSubject.
 * switchMap then feeds each loaded pair into a combineLatest with the current sorting and
 * transaction-type filter, so any change to those subjects rebuilds the entire item list and hands
 * it to showItems. Clicks on connections, section icons, transactions and the payment button come
 * back through the listener interfaces and either navigate or push a new value into one of the
 * subjects.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

import android.os.Bundle;
import android.util.Pair;

import com.welveza.android.Logger;
import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.FilterItem;
import nz.co.quanelin.twodegrees.models.TransactionCategory;
import nz.co.quanelin.twodegrees.models.TransactionType;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendPresenter;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.OverdueBanner;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.SectionFooter;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.SectionHeader;
import nz.co.quanelin.twodegrees.ui.common.billspend.BillSpendViewModelItem.TransactionItem;
import nz.co.quanelin.twodegrees.ui.common.billspend.sort.ConnectionSorting;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory;
import nz.co.quanelin.twodegrees.ui.topup.TopUpController;
import nz.co.quanelin.twodegrees.utils.Utils;

class LastBillBreakdownPresenter
    extends BillSpendPresenter<BillBreakdownView>
    implements BillSpendViewModelItem.ConnectionItem.ConnectionClickListener,
               BillSpendViewModelItem.SectionHeader.SectionHeaderIconClickListener,
               TransactionItem.TransactionClickedListener {

  /**
   * Debit types minus RECURRING. The same set serves as the default filter, as the full option set
   * on the filter screen, and as the reference for telling whether the user has narrowed the
   * filter.
   */
  private static final Set<TransactionType> debitTransactionTypes;

  static {
    Set<TransactionType> transactionTypes = TransactionType.ofCategory(TransactionCategory.DEBIT);
    // Filter out RECURRING transactions since we got a separate list for them
    transactionTypes.remove(TransactionType.RECURRING);

    debitTransactionTypes = transactionTypes;
  }

  /**
   * Each pattern captures the connection id from a transaction link, and only full-string matches
   * count; e.g. "/connection/123/plan" gives group(1) "123".
   */
  public static final Pattern connectionMrosPattern = Pattern.compile("^/connection/(.+?)/mros$");
  public static final Pattern connectionTradeUpPattern = Pattern.compile("^/connection/(.+?)/tradeup$");
  public static final Pattern connectionPlanPattern = Pattern.compile("^/connection/(.+?)/plan$");

  /**
   * Holds the latest loaded bill and transaction list. As a BehaviorSubject it keeps that value
   * across detach and reattach, which is what lets onAttach skip reloading.
   */
  private final BehaviorSubject<Pair<BillDto, List<TransactionDto>>> billSubject = BehaviorSubject.create();
  /**
   * Sorting and filters both start with a value, so the combineLatest in observeItems emits as
   * soon as a bill pair arrives.
   */
  private final BehaviorSubject<ConnectionSorting> connectionSortingSubject = BehaviorSubject.createDefault(ConnectionSorting.Price_DESC);
  private final BehaviorSubject<Set<TransactionType>> transactionTypesSubject = BehaviorSubject.createDefault(debitTransactionTypes);

  /**
   * Null means the whole account was requested; otherwise the breakdown is narrowed to this
   * connection when the bill has several.
   */
  private final String connectionId;

  public LastBillBreakdownPresenter(String connectionId) {
      this.connectionId = connectionId;
  }

  @Override
  protected void onAttach() {
    super.onAttach();

    String customerId = App.getInstance().getAppState().getCustomer().getBillingProfileId();

    // Without a billing profile id there is no postpay bill to show, so the app is sent to the
    // Restart route instead.
    if (customerId == null) {
      view.navigateWithArgs(NavRoute.Restart, createPostpayBundle());
    } else {
      // Loading only while billSubject is empty means a reattach reuses the earlier result instead
      // of fetching again.
      if (!billSubject.hasValue()) {
        view.setProgressVisible(true);

          // loadBill's result carries no bill itself: toSingle supplies the value through getBill,
          // which reads the bill from app state once loadBill finishes. zip then waits for that
          // and the transactions and emits both as one Pair.
          DisposableRegistry.attach(
            this, Single.zip(
                App.getInstance().getCustomerBroker()
                    .loadBill(customerId, false)
                    .toSingle(LastBillBreakdownPresenter::getBill),
                App.getInstance().getCustomerBroker()
                    .getTransactions(1, false),
                Pair::new
          )
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .doFinally(this::hideProgress)
              .subscribe(billSubject::onNext, this::handleError));
      }

      // Subscribed on every attach, even when the bill was already loaded, so the cached pair is
      // replayed and the list redrawn. switchMap drops the item stream built for any earlier pair.
      DisposableRegistry.attach(
          this, billSubject.switchMap(this::observeItems)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(this::showItems));

    }
  }

  private static BillDto getBill() {
      return Utils.requireNonNull(App.getInstance().getAppState().getCustomer().getBill(), "Bill is null");
  }

  /**
   * doFinally can run after the view has detached, hence the hasView check.
   */
  private void hideProgress() {
      if (hasView()) {
          view.setProgressVisible(false);
      }
  }

  private void handleError(Throwable err) {
      ErrorHandler.INSTANCE.handle(err, view);
  }

  /**
   * Emits a fresh item list for this bill data whenever the sorting or the filters change.
   */
  private ObservableSource<List<ViewModelItem>> observeItems(Pair<BillDto, List<TransactionDto>> data) {
      return Observable.combineLatest(connectionSortingSubject, transactionTypesSubject, (sorting, filters) -> this.createItems(data, sorting, filters));
  }

  private List<ViewModelItem> createItems(Pair<BillDto, List<TransactionDto>> data, ConnectionSorting sorting, Set<TransactionType> filters) throws IOException {
      return buildViewModelItems(data.first, data.second, sorting, filters);
  }

  private void showItems(List<ViewModelItem> items) {
    view.showItems(items);
  }

  @Override
  public void onSave(Bundle bundle) {
    super.onSave(bundle);
    // Only the connection sorting survives state saving; the transaction filter returns to
    // debitTransactionTypes when the presenter is recreated.
    bundle.putSerializable("state_connection_sorting", connectionSortingSubject.getValue());
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Restores the sorting stored by onSave under the same key.
    connectionSortingSubject.onNext((ConnectionSorting) bundle.getSerializable("state_connection_sorting"));
  }

  @Override
  public void onConnectionClicked(String connectionId) {
    final Map<String, String> analyticParams = new HashMap<>(1);
    analyticParams.put("Connection", connectionId);
    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.BILL_LAST_BILL_CONNECTION_CHARGES, analyticParams);
    Bundle bundle = createPostpayBundle();
    bundle.putString("selConn", connectionId);
    view.navigateWithArgs(NavRoute.BillBreakdown, bundle);
  }

  @Override
  public void onIconClicked(int sectionId) {
    Logger.debug(getClass().getSimpleName(), "onSectionHeaderIconClicked(%d)", sectionId);

    // Section ids match those assigned in buildViewModelItems: 3 is the additional-charges header
    // with the filter icon, and 4 is the connection-charges header with the sort icon.
    switch (sectionId) {
      case 3:
        showFilters();
        break;
      case 4:
        openSorting(connectionSortingSubject.getValue());
    }
  }

  public void onSortChanged(ConnectionSorting newSorting) {
    final Map<String, String> analyticParams = new HashMap<>(1);
    analyticParams.put("SortType", newSorting.analyticsValue);
    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.BILL_LAST_BILL_CONNECTION_SORT, analyticParams);

    // Pushing the new sorting re-runs createItems through combineLatest.
    connectionSortingSubject.onNext(newSorting);
  }

  public void applyFilters(List<FilterItem> filterItems) {
    // Filter items become a set of types. The analytics value is their display texts joined by
    // commas, and the push to transactionTypesSubject rebuilds the list.
    Set<TransactionType> filters = TransactionType.createTransactionTypes(filterItems);

    final Map<String, String> analyticParams = new HashMap<>(1);
    analyticParams.put("Filters", StringUtils.join(
        ",", TransactionType.asDisplayTexts(filters)));
    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.BILL_LAST_BILL_TRANSACTION_FILTER, analyticParams);

    transactionTypesSubject.onNext(filters);
  }

  @Override
    public void onTransactionClicked(TransactionItem item) {
      if (!hasView()) return;

    App app = App.getInstance();
    final Map<String, String> analyticParams = new HashMap<>(1);
    analyticParams.put("TransactionType", app.getString(item.getTransaction().getType().displayTextRes));
    app.getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.BILL_LAST_BILL_CONNECTION_CHARGES, analyticParams);

    // A recurring transaction that has a link is routed by the shape of that link instead of
    // opening details.
    if (item.getTransaction().getType() == TransactionType.RECURRING) {
      String link = item.getTransaction().getLink();

      if (StringUtils.isNotEmpty(link)) {
        boolean fullAccountAccess = app.getAppState().getCustomer().isOwner();

        // The mros pattern is tried first and the tradeup pattern only if it fails; either match
        // leads to InterestFreePhone with the captured id.
        Matcher m = connectionMrosPattern.matcher(link);
        if (!m.matches()) m = connectionTradeUpPattern.matcher(link);

        if (m.matches()) {
          // Non-owners get no navigation here, yet the method still returns, so no details are
          // shown either.
          if (fullAccountAccess) {
            Bundle b = new Bundle(1);
            b.putString("conn_id", m.group(1));
            view.navigateWithArgs(NavRoute.InterestFreePhone, b);
          }
          return;
        }

        m = connectionPlanPattern.matcher(link);
        if (m.matches()) {
          Bundle b = new Bundle(1);
          b.putString("arg_connection_id", m.group(1));
          view.navigateWithArgs(NavRoute.PlanSummary, b);
          return;
        }

        // A recurring link that fits none of the patterns is ignored. Only recurring items with an
        // empty link, and all other types, fall through to the details view.
        return;
      }
    }

    view.showTransactionDetails(item.getTransaction(), app.getAppState().getCustomer().isPostpay());
  }

    /**
     * Sections come in a fixed order: header, overdue banner, account charges (id 0), plan charges
     * (2), payments and credits (1), then either connection charges (4) or additional charges (3),
     * and finally the payment button.
     */
    private List<ViewModelItem> buildViewModelItems(BillDto bill,
        List<TransactionDto> transactions, ConnectionSorting connectionSorting,
        Set<TransactionType> filters) throws IOException {
        App app = App.getInstance();
        boolean selectable = app.getAppState().getCustomer().isPostpay();
        GroupedTransactionsResult groupedTransactionsResult =
            groupTransactions(transactions, connectionSorting);
        Map<String, ConnectionsGroup> groupedTransactions =
            groupedTransactionsResult.getConnections();

        // Account-wide sections are hidden only when one connection of several was requested
        boolean showAll = this.connectionId == null || groupedTransactions.size() == 1;

        // With connectionId null and exactly one group, that group's key is used, so a
        // single-connection account still gets the plan and additional-charges sections. For
        // example, groups {A} give "A", while groups {A, B} give null and no selected group.
        final String connectionId = this.connectionId != null ?
            this.connectionId : groupedTransactions.size() == 1 ?
            groupedTransactions.keySet().iterator().next() : null;
        final ConnectionsGroup selectedConnectionGroup =
            connectionId != null ? groupedTransactions.get(connectionId) : null;

        List<ViewModelItem> items = new ArrayList<>();

        // The connection name appears only when a connection was requested and found; a derived
        // single connection keeps the generic header.
        items.add(ViewModelItemFactory.createHeader(R.id.viewType_header,
                this.connectionId != null && selectedConnectionGroup != null ? selectedConnectionGroup.getName() :
                        app.getString(R.string.billBreakdown_header)));

        final Double overdueAmount = bill.getOverdueAmount();
        // A null total counts as 0, so any positive overdue amount then differs from it.
        final double totalDue = Utils.firstNonNull(bill.getTotalDueAmount(), 0d);

        // Example: overdue 50 with total 120 shows the from-previous text with 50, while overdue
        // 120 with total 120 shows the plain overdue text with no amount.
        if (showAll && overdueAmount != null && overdueAmount > 0) {
            boolean overdueIsAllDue = overdueAmount == totalDue;
            items.add(OverdueBanner.create(overdueIsAllDue ?
                    R.string.billsummary_overdue :
                    R.string.billsummary_overdue_from_previous,
                overdueIsAllDue ? null : overdueAmount));
        }

        if (showAll && groupedTransactionsResult.hasCharges()) {
            TransactionGroup charges = groupedTransactionsResult.getCharges();
            items.add(SectionHeader.builder(0,
                    app.getString(R.string.accountbreakdown_account_charges)).build());
            items.addAll(createTransactionItems(0, charges.getTransactions(),
                    builder -> accountChargeItem(selectable, builder)));
            items.add(SectionFooter.create(0, false, charges.getTotal().doubleValue()));
        }

        // Plan charges are the selected connection's RECURRING transactions. Without a selected
        // connection the group is empty and the section is skipped.
        TransactionGroup plan = selectedConnectionGroup != null ?
            new TransactionGroup(filterTransactions(selectedConnectionGroup.getTransactions(), LastBillBreakdownPresenter::isRecurring)) :
            new TransactionGroup();

        if (plan.hasTransactions()) {
            items.add(SectionHeader.builder(2,
                    app.getString(R.string.billBreakdown_plan_charges)).build());
            items.addAll(createTransactionItems(2, plan.getTransactions(),
                    builder -> planChargeItem(selectable, builder)));
            items.add(SectionFooter.create(2, false, plan.getTotal().doubleValue()));
        }

        if (showAll && groupedTransactionsResult.hasPayments()) {
            TransactionGroup payments = groupedTransactionsResult.getPayments();
            items.add(SectionHeader.builder(1,
                    app.getString(R.string.accountbreakdown_payments_credits)).build());
            items.addAll(createTransactionItems(1, payments.getTransactions(),
                    builder -> paymentCreditItem(selectable, builder)));
            items.add(SectionFooter.create(1, true, payments.getTotal().doubleValue()));
        }

        // With two connections the header gets no icon (0); from three connections on it gets the
        // sort icon that onIconClicked handles as id 4.
        if (showAll && groupedTransactions.size() > 1) {
            items.add(SectionHeader.builder(4,
                    app.getString(R.string.accountbreakdown_connection_charges))
                    .setIcon(groupedTransactions.size() > 2 ?
                      R.drawable.ic_sort_blue : 0)
                    .setIconClickListener(this)
                    .build());

            items.addAll(createConnectionItems(4, this, groupedTransactions.values()));
            items.add(SectionFooter.create(4, false, groupedTransactionsResult.getTotal().doubleValue()));
        } else if (selectedConnectionGroup != null) {
            TransactionGroup workingConnection = new TransactionGroup(filterTransactions(selectedConnectionGroup.getTransactions(),
                    LastBillBreakdownPresenter::isNotRecurring));

            if (workingConnection.hasTransactions()) {
                items.add(SectionHeader.builder(3,
                        app.getString(R.string.billBreakdown_additional_charges))
                        .setIcon(filters.equals(debitTransactionTypes) ?
                          R.drawable.ic_filter_blue_normal :
                          R.drawable.ic_filter_blue_filtered)
                        .setIconClickListener(this)
                        .build());

                // Only this section passes the current filters when building its items.
                List<TransactionItem> transactionItems = createTransactionItems(3, workingConnection.getTransactions(),
                        filters, builder -> additionalChargeItem(selectable, builder));
                if (!transactionItems.isEmpty()) {
                    items.addAll(transactionItems);
                } else {
                    items.add(ViewModelItemFactory.createEmpty(R.id.viewType_empty, 3, R.string.transactions_none));
                }
                // The footer sums just the items returned above, so its total follows the filter,
                // unlike the other footers, which use the group's own total. With no items, an
                // empty row is shown and the total is 0.
                BigDecimal total = BigDecimal.ZERO;
                for (TransactionItem item : transactionItems) total = total.add(item.getTransaction().getAmount());
                items.add(SectionFooter.create(3, false, total.doubleValue()));
            }
        }

        // Shown only when showAll holds, so a one-connection view of a multi-connection bill has
        // no payment button.
        if (showAll) {
            items.add(ViewModelItemFactory.createButton(R.string.billsummary_make_payment, () -> makePayment(bill)));
        }

        return items;
    }

  /**
   * Account and plan charge items are marked as non-payment, and selectable follows whether the
   * customer is postpay.
   */
  private TransactionItem accountChargeItem(boolean selectable, TransactionItem.Builder builder) {
    return builder
        .setPayment(false)
        .setClickListener(this)
        .setSelectable(selectable)
        .build();
  }

    /**
     * Used with isNotRecurring as predicates for filterTransactions, to split a connection's
     * transactions into plan charges and additional charges.
     */
    private static boolean isRecurring(TransactionDto transition) {
        return transition.getType() == TransactionType.RECURRING;
    }

  private TransactionItem planChargeItem(boolean selectable, TransactionItem.Builder builder) {
    return builder
        .setClickListener(this)
        .setPayment(false)
        .setSelectable(selectable)
        .build();
  }

  private TransactionItem paymentCreditItem(boolean selectable, TransactionItem.Builder builder) {
    return builder
        .setClickListener(this)
        .setSelectable(selectable)
        .build();
  }

    private static boolean isNotRecurring(TransactionDto transition) {
        return transition.getType() != TransactionType.RECURRING;
    }

  private TransactionItem additionalChargeItem(boolean selectable, TransactionItem.Builder builder) {
    return builder
        .setClickListener(this)
        .setSelectable(selectable)
        .build();
  }

    /**
     * The amount is preset only when positive; a null or zero total due leaves the payment screen
     * without one.
     */
    private void makePayment(BillDto bill) {
      final Map analyticParams = new HashMap<>(1);
      analyticParams.put("FromScreen", AnalyticsTracker.Screen.BILL_LAST_BILL);
      App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.MAKE_PAYMENT, analyticParams);

      Bundle bundle = createPostpayBundle();
      Double amountToPay = bill.getTotalDueAmount();
      if (amountToPay != null && amountToPay > 0) {
          bundle.putDouble("amountToPay", amountToPay);
      }
      view.navigateWithArgs(NavRoute.TopUpPayBill, TopUpController.createArgs(bundle, true));
  }

  /**
   * The filter screen gets every debit type as its options, with the current selection from
   * transactionTypesSubject marked via createFilterItems.
   */
  private void showFilters() {
    Bundle bundle = createPostpayBundle();
    bundle.putParcelableArrayList("filters", TransactionType.createFilterItems(
        getResources(), debitTransactionTypes, transactionTypesSubject.getValue()));
    view.navigateWithArgs(NavRoute.Filter, bundle);
  }
}
