/*
 * Names each context where data amounts are shown and holds that context's ordered rules. findRule
 * picks the first rule whose megabyte range contains the amount's magnitude.
 */
package nz.co.quanelin.twodegrees.utils

import java.math.BigDecimal

enum class DataFormatScenario(private vararg val rules: DataFormatRule) {

    /**
     * For example, 30 MB matches the first rule and is shown in MB with two decimals, while 2048
     * MB matches the last rule and is shown in GB.
     */
    DASHBOARD_BALANCE(
        DataFormatRule.ofRange(0, 50, DataUnit.MB, "0.00"),
        DataFormatRule.ofRange(50, 1024, DataUnit.MB, "0"),
        DataFormatRule.atLeast(1024, DataUnit.GB, "0.00", "0")
    ),

    SHARING_ALLOCATION_ONE_OFF_AMOUNT(
        DataFormatRule.all(DataUnit.GB, "0.0")
    ),

    SHARING_ALLOCATION_RECURRING_AMOUNT(
        DataFormatRule.ofRange(0, 512, DataUnit.MB, "0"),
        DataFormatRule.atLeast(512, DataUnit.GB, "0.#")
    ),

    SHARING_ALLOCATION_USAGE_CURRENT_MONTH(
        DataFormatRule.ofRange(0, 512, DataUnit.MB, "0"),
        DataFormatRule.atLeast(512, DataUnit.GB, "0.00", "0")
    ),

    SHARING_ALLOCATION_YOUR_USAGE(
        DataFormatRule.ofRange(0, 1024, DataUnit.MB, "0"),
        DataFormatRule.atLeast(1024, DataUnit.GB, "0.00", "0")
    ),

    SHARING_ALL_USAGE(
        DataFormatRule.ofRange(0, 512, DataUnit.MB, "0"),
        DataFormatRule.atLeast(512, DataUnit.GB, "0.0", "0")
    ),

    SHARING_BREAKDOWN_THIS_MONTH(
        DataFormatRule.ofRange(0, 512, DataUnit.MB, "0", "0"),
        DataFormatRule.atLeast(512, DataUnit.GB, "0.00", "0.00")
    ),

    SHARING_BREAKDOWN_FUTURE_ALLOWANCE(
        DataFormatRule.ofRange(0, 512, DataUnit.MB, "0", "0"),
        DataFormatRule.atLeast(512, DataUnit.GB, "0.00", "0")
    );

    /**
     * Negative amounts match by magnitude. If no range contains the value, first throws
     * NoSuchElementException, so a scenario's ranges must cover zero upward without gaps; each one
     * here starts at 0 and ends with an open or unbounded range.
     */
    fun findRule(mb: BigDecimal): DataFormatRule {
        val positiveMb = mb.abs()
        return rules.first { positiveMb in it.mbRange }
    }

    /**
     * The amount is converted to MB first because every rule range is expressed in megabytes.
     */
    fun findRule(data: DataWithUnit): DataFormatRule {
        return findRule(data.convertTo(DataUnit.MB).amount)
    }

}
