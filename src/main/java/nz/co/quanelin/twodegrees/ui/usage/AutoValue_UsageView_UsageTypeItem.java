/*
 * Holds the usage type currently selected and the callback that receives a newly chosen type, as
 * one immutable value. The constructor rejects null for either field, so the getters, equals,
 * hashCode and toString can use both fields without null checks.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import nz.co.quanelin.twodegrees.models.usage.UsageType;
import nz.co.quanelin.twodegrees.utils.Utils;

final class AutoValue_UsageView_UsageTypeItem extends UsageView.UsageTypeItem {

    private final UsageType selectedUsageType;
    private final Utils.VoidFunc<UsageType> usageTypeChangedObserver;

    AutoValue_UsageView_UsageTypeItem(
            UsageType selectedUsageType,
            Utils.VoidFunc<UsageType> usageTypeChangedObserver) {
        if (selectedUsageType == null) {
            throw new NullPointerException("Null selectedUsageType");
        }
        this.selectedUsageType = selectedUsageType;
        if (usageTypeChangedObserver == null) {
            throw new NullPointerException("Null usageTypeChangedObserver");
        }
        this.usageTypeChangedObserver = usageTypeChangedObserver;
    }

    @Override
    UsageType getUsageType() {
        return selectedUsageType;
    }

    @Override
    Utils.VoidFunc<UsageType> getOnSelected() {
        return usageTypeChangedObserver;
    }

    @Override
    public String toString() {
        return "UsageTypeItem{"
                + "selectedUsageType=" + selectedUsageType + ", "
                + "usageTypeChangedObserver=" + usageTypeChangedObserver
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UsageView.UsageTypeItem) {
            UsageView.UsageTypeItem that = (UsageView.UsageTypeItem) o;
            // Any UsageTypeItem can match, because the other side is read through its getters. A
            // lambda observer has identity equality, so two items for the same type built with
            // separate lambdas are not equal.
            return (this.selectedUsageType.equals(that.getUsageType()))
                    && (this.usageTypeChangedObserver.equals(that.getOnSelected()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then multiplies by 1000003 and XORs in each field's hash in field order:
        // ((1 * 1000003) ^ typeHash) * 1000003 ^ observerHash, with int overflow wrapping
        // silently.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= selectedUsageType.hashCode();
        h$ *= 1000003;
        h$ ^= usageTypeChangedObserver.hashCode();
        return h$;
    }

}
