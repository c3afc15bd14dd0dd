/*
 * Read-only shape of an allocation: an optional type label and an optional megabyte amount.
 */
package nz.co.quanelin.twodegrees.models.transaction

import java.math.BigDecimal

interface DataAllocation {
    val type: String?

    val amountMB: BigDecimal?
}
