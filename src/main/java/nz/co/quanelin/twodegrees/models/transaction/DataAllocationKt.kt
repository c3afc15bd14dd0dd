/*
 * Exposes an allocation's megabyte amount as a DataWithUnit in MB, or null when amountMB is null.
 */
package nz.co.quanelin.twodegrees.models.transaction

import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit

val DataAllocation.amountMBWithUnit: DataWithUnit?
    get() = amountMB?.let { DataWithUnit.createFromDecimal(it, DataUnit.MB) }
