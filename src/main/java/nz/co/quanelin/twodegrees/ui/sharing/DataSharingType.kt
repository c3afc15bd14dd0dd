/*
 * Three sharing modes, each pairing a service method code with an analytics label; the two
 * allocated modes share one method code.
 */
package nz.co.quanelin.twodegrees.ui.sharing

enum class DataSharingType(
    val method: String,
    val analyticsValue: String
) {
    ALL_RECURRING("FCFS", "OpenSharing"),
    ALLOCATED_RECURRING("ALLOCATION", "MonthyAllowance"),
    ALLOCATED_ONE_OFF("ALLOCATION", "One-offAllowance")
}
