/*
 * Sorts bill transactions into three kinds of group: charges with no connection number, payments,
 * and one group per connection number for that connection's charges. Each group keeps a running
 * total, and a separate total covers all connection charges. Connection groups get display names
 * from a contact-name map that lives on the presenter across calls. They can be reordered by a
 * comparator that puts the customer's own connection first and then applies a chosen secondary
 * order. Static helpers filter transactions, sum amounts and turn groups and transactions into
 * recycler view-model items.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.StringUtils;
import com.google.auto.value.AutoValue;

import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.models.TransactionType;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.ContactPermissionState;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.common.billspend.sort.ConnectionSorting;
import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.NumberUtils;

public abstract class BillSpendPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * Maps connection number to contact name. It is kept across groupTransactions calls and never
     * cleared here, so names found on an earlier call still apply when a later call skips the
     * contact lookup.
     */
    private Map<String, String> contactNames = new HashMap<>();

    /**
     * <p>
     * Groups the transactions into charges without a connection, payments and charges per connection.
     *</p>
     *
     * <p>
     * When a sorting is given the connections are sorted by it, with the selected connection first.
     *</p>
     */
    @SuppressWarnings("ConstantConditions")
    protected GroupedTransactionsResult groupTransactions(@Nullable List<TransactionDto> transactions,
                                                          @Nullable ConnectionSorting sorting)  {

        // Each call builds fresh groups; only contactNames outlives the call.
        TransactionGroup charges = new TransactionGroup();
        TransactionGroup payments = new TransactionGroup();
        // Keyed by connection number. This is a HashMap, so when no sorting is given the returned
        // order is unspecified.
        Map<String, ConnectionsGroup> connectionsSorted = new HashMap<>();
        // Sums only charges that carry a connection number; charges without one and payments stay
        // out of this total.
        BigDecimal connectionsTotal = BigDecimal.ZERO;

        if (transactions != null) {
            for (TransactionDto transaction : transactions) {
                // Category is matched case-insensitively. A null category becomes the empty string
                // and, like any category other than charges or payments, matches no case, so the
                // transaction is dropped.
                String groupType = transaction.getCategory() != null ?
                        transaction.getCategory().toLowerCase(Locale.ENGLISH) : "";
                switch (groupType) {
                    case "charges":
                        // Example: charges of 10 with no number, 5 on n1 and 3 on n1, plus a
                        // payment of 20, give a charges total of 10, a payments total of 20, one
                        // group n1 with total 8, and connectionsTotal 8.
                        if (StringUtils.isEmpty(transaction.getConnectionNumber())) {
                            charges.addTransaction(transaction);
                        } else {
                            ConnectionsGroup connectionsGroup = connectionsSorted.get(transaction.getConnectionNumber());
                            if (connectionsGroup == null) {
                                // The first charge for a number creates its group, whose name
                                // starts out as the number itself.
                                connectionsSorted.put(transaction.getConnectionNumber(), connectionsGroup = new ConnectionsGroup(transaction.getConnectionNumber()));
                            }
                            connectionsGroup.addTransaction(transaction);
                            connectionsTotal = connectionsTotal.add(transaction.getAmount());
                        }
                        break;
                    case "payments":
                        payments.addTransaction(transaction);
                        break;
                }
            }
        }

        // add contact names
        if (getContactPermissionState() == ContactPermissionState.GRANTED) {
            // Passes the names already known and this call's numbers to the lookup, then merges
            // what it returns. Without the permission no lookup is made and only names cached
            // earlier are used.
            contactNames.putAll(NumberUtils.lookupNewContactNames(contactNames, connectionsSorted.keySet()));
        }
        for (Map.Entry<String, ConnectionsGroup> entry : connectionsSorted.entrySet()) {
            ConnectionsGroup connectionsGroup = entry.getValue();
            // Runs for every group whether or not a lookup happened; a number with no known name
            // passes null as the name to the formatter.
            connectionsGroup.name = FormatUtils.formatTitledName(contactNames.get(connectionsGroup.number), connectionsGroup.number);
        }

        // sort as required by caller
        if (sorting != null) {
            // Collections.sort is stable, so groups that the comparator calls equal keep their
            // HashMap iteration order.
            List<ConnectionsGroup> sortList = new ArrayList<>(connectionsSorted.values());
            Collections.sort(sortList, comparatorFor(sorting));

            // A LinkedHashMap keeps the sorted order when the caller iterates the result.
            Map<String, ConnectionsGroup> sortedGroups = new LinkedHashMap<>(sortList.size());
            for (ConnectionsGroup connectionsGroup : sortList) {
                sortedGroups.put(connectionsGroup.number, connectionsGroup);
            }
            connectionsSorted = sortedGroups;
        }
        return GroupedTransactionsResult.of(charges, payments, connectionsSorted, connectionsTotal);
    }

    /**
     * Puts the current sorting, which may be null, into the postpay bundle under selected_sorting
     * before navigating to the sorting screen.
     */
    protected void openSorting(@Nullable ConnectionSorting selected) {
        Bundle bundle = createPostpayBundle();
        bundle.putSerializable("selected_sorting", selected);
        view.navigateWithArgs(NavRoute.ConnectionSorting, bundle);
    }

    /**
     * Returns a new list in input order, and a null input gives an empty list. Predicate.test
     * declares Exception, so any failure is rethrown wrapped in RuntimeException and ends the
     * filtering.
     */
    protected static List<TransactionDto> filterTransactions(@Nullable List<TransactionDto> input, Predicate<TransactionDto> predicate) {
        List<TransactionDto> filtered = new ArrayList<>();
        if (input != null) {
            try {
                for (TransactionDto dto : input) {
                    if (predicate.test(dto)) {
                        filtered.add(dto);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return filtered;
    }

    /**
     * Builds one item per group in the collection's own iteration order, so passing the values of
     * a sorted result keeps that order. Each BigDecimal total is converted to double.
     */
    protected static List<BillSpendViewModelItem.ConnectionItem> createConnectionItems(int sectionId,
                                                    BillSpendViewModelItem.ConnectionItem.ConnectionClickListener listener,
                                                    Collection<ConnectionsGroup> source) {
        List<BillSpendViewModelItem.ConnectionItem> destination = new ArrayList<>();
        for (ConnectionsGroup connection : source) {
            destination.add(BillSpendViewModelItem.ConnectionItem.create(sectionId,
                connection.getName(),
                connection.getNumber(),
                connection.getTotal().doubleValue(),
                listener));
        }
        return destination;
    }

    protected static List<BillSpendViewModelItem.TransactionItem> createTransactionItems(int sectionId,
                                              List<TransactionDto> transactions,
                                              Function<BillSpendViewModelItem.TransactionItem.Builder, BillSpendViewModelItem.TransactionItem> builder)
            throws IOException {

        // Delegates with a null type set, so every transaction gets an item.
        return createTransactionItems(sectionId, transactions, null, builder);
    }

    protected static List<BillSpendViewModelItem.TransactionItem> createTransactionItems(int sectionId,
                                                    List<TransactionDto> transactions,
                                                    Set<TransactionType> transactionTypes,
                                                    Function<BillSpendViewModelItem.TransactionItem.Builder, BillSpendViewModelItem.TransactionItem> builder)
            throws IOException {

        // A null builder function falls back to plain build, which keeps the defaults set by
        // TransactionItem.builder: payment true and not selectable.
        if (builder == null) {
            builder = BillSpendViewModelItem.TransactionItem.Builder::build;
        }

        List<BillSpendViewModelItem.TransactionItem> destination = new ArrayList<>();
        for (TransactionDto transaction : transactions) {
            // When a type set is given, transactions whose type is not in it are skipped; the rest
            // keep their order.
            if (transactionTypes != null && !transactionTypes.contains(transaction.getType())) {
                continue;
            }
            // sectionId is handed to TransactionItem.builder, which stores it as the item's
            // position, and the caller's function then finishes the builder.
            destination.add(builder.apply(BillSpendViewModelItem.TransactionItem.builder(sectionId, transaction)));
        }
        return destination;
    }

    /**
     * Adds each amount to zero, so an empty list gives BigDecimal.ZERO.
     */
    protected static BigDecimal sumAmounts(List<TransactionDto> transactions) {
        BigDecimal total = BigDecimal.ZERO;
        for (TransactionDto transaction : transactions) {
            total = total.add(transaction.getAmount());
        }
        return total;
    }

    /**
     * Prefers the selected connection, then applies the given sorting.
     */
    private static Comparator<ConnectionsGroup> comparatorFor(ConnectionSorting sorting) {

        // all sorts put the selected number first and then apply a secondary sort
        String postPayNumber = App.getInstance().getAppState().getCustomer().getConnection().getMsisdn();
        // The selected number is the customer's own connection number, read from app state when
        // the comparator is built.
        SelectedConnectionComparator comparator = new SelectedConnectionComparator(postPayNumber);

        // Each supported sorting chains the selected-first comparator with one secondary
        // comparator; any other value throws IllegalArgumentException.
        switch (sorting) {
            case Number_ASC: return comparator.thenComparingWith((t, u) -> compareByNumber(t, u));
            case Name_ASC: return comparator.thenComparingWith((t, u) -> compareByName(t, u));
            case Price_ASC: return comparator.thenComparingWith((t, u) -> compareByAmountDescending(t, u));
            case Price_DESC: return comparator.thenComparingWith((t, u) -> compareByAmount(t, u));
            default:
                throw new IllegalArgumentException("Not implemented " + sorting);
        }
    }

    /**
     * Compares, ignoring case, the display names that groupTransactions assigned.
     */
    private static int compareByName(ConnectionsGroup t, ConnectionsGroup u) {
        return t.name.compareToIgnoreCase(u.name);
    }

    /**
     * Numbers compare as strings, so "9" sorts after "10".
     */
    private static int compareByNumber(ConnectionsGroup t, ConnectionsGroup u) {
        return t.number.compareToIgnoreCase(u.number);
    }

    /**
     * BigDecimal compareTo ignores scale, so totals of 5.0 and 5.00 tie.
     */
    private static int compareByAmount(ConnectionsGroup t, ConnectionsGroup u) {
        return t.getTotal().compareTo(u.getTotal());
    }

    /**
     * Swaps the operands to reverse the order of compareByAmount.
     */
    private static int compareByAmountDescending(ConnectionsGroup t, ConnectionsGroup u) {
        return u.getTotal().compareTo(t.getTotal());
    }

    /**
     * Puts the group whose number matches the selected number ahead of the others.
     * PhoneNumberUtils.compare lets a number still match when it is written in a different format.
     */
    private static class SelectedConnectionComparator implements Comparator<ConnectionsGroup> {
        private final String selectedNumber;

        @Override
        public int compare(ConnectionsGroup t, ConnectionsGroup u) {
            return comparePreferringSelected(t, u);
        }

        SelectedConnectionComparator(String primaryNumber) {
            this.selectedNumber = primaryNumber;
        }

        public int comparePreferringSelected(ConnectionsGroup t, ConnectionsGroup u) {
            // Identical number strings tie before the phone-number checks run.
            if (StringUtils.equalsNullSafe(t.number, u.number)) {
                return 0;
            }
            if (PhoneNumberUtils.compare(t.number, selectedNumber)) {
                return -1;
            }
            if (PhoneNumberUtils.compare(u.number, selectedNumber)) {
                return 1;
            }
            // Neither group is the selected number, so they tie and the secondary comparator
            // decides.
            return 0;
        }

        /**
         * @param other comparator used when both connections are equally preferred
         * @return comparator
         */
        Comparator<ConnectionsGroup> thenComparingWith(Comparator<? super ConnectionsGroup> other) {
            Objects.requireNonNull(other);
            // The intersection cast makes the returned lambda Serializable.
            return (Comparator<ConnectionsGroup> & Serializable)
                    (first, second) -> compareWithFallback(other, first, second);
        }

        /**
         * The selected-first result is used whenever it decides, and the other comparator is asked
         * only on a tie. For example, under Name_ASC the customer's own number leads and the rest
         * follow by name.
         */
        private int compareWithFallback(Comparator other, ConnectionsGroup t, ConnectionsGroup u) {
            int primeFirst = comparePreferringSelected(t, u);
            if (primeFirst != 0) {
                return primeFirst;
            }
            return other.compare(t, u);
        }
    }

    /*
     * group results
     */

    @AutoValue
    public static abstract class GroupedTransactionsResult {
        // required by auto value
        protected GroupedTransactionsResult() {
        }

        /**
         * Arguments go to the generated constructor in property order: charges, payments,
         * connections, then the connection-charge total from groupTransactions.
         */
        public static GroupedTransactionsResult of(TransactionGroup charges,
                                            TransactionGroup payments,
                                            Map<String, ConnectionsGroup> connectionsSorted,
                                            BigDecimal total) {
            return new AutoValue_BillSpendPresenter_GroupedTransactionsResult(
                charges, payments, connectionsSorted, total);
        }

        public abstract TransactionGroup getCharges();
        public abstract TransactionGroup getPayments();
        public abstract Map<String, ConnectionsGroup> getConnections();
        public abstract BigDecimal getTotal();

        /**
         * Both checks read the groups' lists directly; a group with no transactions reports false.
         */
        public boolean hasCharges() { return CollectionUtils.isNotEmpty(getCharges().transactions); }
        public boolean hasPayments() { return CollectionUtils.isNotEmpty(getPayments().transactions); }
    }

    /**
     * Holds a list of transactions and their running total. The total stays correct only while
     * transactions arrive through the constructor or addTransaction.
     */
    public static class TransactionGroup {
        private BigDecimal total = BigDecimal.ZERO;
        private final List<TransactionDto> transactions;

        public TransactionGroup(List<TransactionDto> transactions) {
            // The list is copied, so later changes to the caller's list do not reach this group.
            this.transactions = new ArrayList<>(transactions);
            this.total = BillSpendPresenter.sumAmounts(transactions);
        }

        public TransactionGroup() {
            this(new ArrayList<>());
        }

        protected void addTransaction(TransactionDto transaction) {
            transactions.add(transaction);
            total = total.add(transaction.getAmount());
        }

        public BigDecimal getTotal() { return total; }
        /**
         * Returns the group's own list, not a copy; adding to it directly would leave the total
         * stale.
         */
        public List<TransactionDto> getTransactions() { return transactions; }
        public boolean hasTransactions() { return !transactions.isEmpty(); }
    }

    /**
     * Holds one connection number's charges, delegating storage and the total to a
     * TransactionGroup. Only code inside BillSpendPresenter can create one, because the
     * constructor is private.
     */
    public static class ConnectionsGroup {
        // actual data source
        private final TransactionGroup transactionGroup = new TransactionGroup();
        // number
        private final String number;
        // name (resolved from contacts, defaults to the number)
        private String name;

        private ConnectionsGroup(String number) {
            this.name = number;
            this.number = number;
        }

        protected void addTransaction(TransactionDto transaction) {
            transactionGroup.addTransaction(transaction);
        }
        public String getNumber() { return number; }
        public String getName() { return name; }
        public BigDecimal getTotal() { return transactionGroup.getTotal(); }
        public List<TransactionDto> getTransactions() { return transactionGroup.getTransactions(); }
    }
}
