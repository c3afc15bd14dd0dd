/*
 * Wraps a call to UsagePresenter.buildColumn as a Utils.IndexedFunc. The constructor fixes every
 * argument except the column index, and each apply call supplies only that index, so the same
 * values, flag, type, offset and count are reused for every column.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import android.util.SparseArray;

import nz.co.quanelin.twodegrees.models.usage.UsageType;
import nz.co.quanelin.twodegrees.utils.Utils;

public final class BuildColumnIndexedFunc implements Utils.IndexedFunc {

    public final UsagePresenter presenter;

    public final SparseArray values;

    public final boolean enabled;

    public final UsageType usageType;

    public final int offset;

    public final int count;

    public BuildColumnIndexedFunc(UsagePresenter presenter, SparseArray values, boolean enabled, UsageType usageType, int offset, int count) {
        this.presenter = presenter;
        this.values = values;
        this.enabled = enabled;
        this.usageType = usageType;
        this.offset = offset;
        this.count = count;
    }

    /**
     * Nothing is cached, so each call asks the presenter to build the column again.
     */
    @Override
    public final Object apply(int column) {
        return presenter.buildColumn(values, enabled, usageType, offset, count, column);
    }

}
