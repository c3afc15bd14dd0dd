/*
 * Lists the transaction filter types, each with its API text, label resource and debit or credit
 * category. The filter screen gets FilterItem rows from createFilterItems, which tags each row
 * with the constant's name. createTransactionTypes turns the selected rows back into types with
 * valueOf, so each tag must stay an exact constant name.
 */
package nz.co.quanelin.twodegrees.models;

import android.content.res.Resources;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;

public enum TransactionType {

    // Debit category
    DATA("Data", R.string.transaction_filter_data, TransactionCategory.DEBIT),
    CALLS("Calls", R.string.transaction_filter_calls, TransactionCategory.DEBIT),
    TEXT("Text", R.string.transaction_filter_text, TransactionCategory.DEBIT),
    RECURRING("Recurring", R.string.transaction_filter_recurring, TransactionCategory.DEBIT),
    ADD_ONS("Add-ons", R.string.transaction_filter_addons, TransactionCategory.DEBIT),
    OTHER("Other", R.string.transaction_filter_other, TransactionCategory.DEBIT),

    // Credit category
    TOP_UPS("Top ups", R.string.transaction_filter_top_ups, TransactionCategory.CREDIT),
    PAYMENTS("Payments", R.string.transaction_filter_payments, TransactionCategory.CREDIT),
    CREDITS("Credits", R.string.transaction_filter_credits, TransactionCategory.CREDIT);

    /**
     * Every constant, in declaration order.
     */
    public static final EnumSet<TransactionType> ALL = EnumSet.allOf(TransactionType.class);

    public final String apiText;
    public final TransactionCategory category;

    @StringRes
    public final int displayTextRes;

    TransactionType(String apiText, @StringRes int displayTextRes,
                    TransactionCategory category) {
        this.apiText = apiText;
        this.category = category;
        this.displayTextRes = displayTextRes;
    }

    /**
     * Returns a new EnumSet, which iterates in declaration order; for example, CREDIT gives
     * TOP_UPS, PAYMENTS, CREDITS.
     */
    public static Set<TransactionType> ofCategory(TransactionCategory category) {
        Set<TransactionType> ofCategory = EnumSet.noneOf(TransactionType.class);
        for (TransactionType possibleType : TransactionType.values()) {
            if (possibleType.category == category) {
                ofCategory.add(possibleType);
            }
        }
        return ofCategory;
    }

    /**
     * Labels are resolved through the App instance and fill the array in the collection's
     * iteration order.
     */
    public static String[] asDisplayTexts(Collection<TransactionType> types) {
        String[] displayTexts = new String[types.size()];
        int t = 0;
        for (TransactionType next : types) {
            displayTexts[t++] = App.getInstance().getString(next.displayTextRes);
        }

        return displayTexts;
    }

    /**
     * Each row gets the type's label, its category's label as the group, its selection state from
     * selectedTypes, a fixed false flag and the constant name as its tag.
     */
    public static ArrayList<FilterItem> createFilterItems(Resources resources,
                                                          Set<TransactionType> types,
                                                          Set<TransactionType> selectedTypes) {
        ArrayList<FilterItem> items = new ArrayList<>();
        for (TransactionType type : types) {
            items.add(new FilterItem(resources.getString(type.displayTextRes),
                                     resources.getString(type.category.displayNameRes),
                                     selectedTypes.contains(type),
                                     false,
                                     type.name()));
        }
        return items;
    }

    /**
     * A LinkedHashSet keeps the rows' order. valueOf throws IllegalArgumentException when a tag
     * names no constant.
     */
    public static Set<TransactionType> createTransactionTypes(List<FilterItem> items) {
        Set<TransactionType> types = new LinkedHashSet<>();
        for (FilterItem item : items) {
            if (item.getSelected()) {
                types.add(TransactionType.valueOf(item.getTag()));
            }
        }
        return types;
    }
}
