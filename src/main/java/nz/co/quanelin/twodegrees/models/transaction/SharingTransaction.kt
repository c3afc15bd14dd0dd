/*
 * Models one sharing change on a connection: adding, updating or stopping sharing with a sharee.
 * The constructor rejects a change that is not a stop and enables neither data nor calls and
 * texts. createStatusRequest turns the fields into a SharingRequest, wrapped with the op and an
 * outbound-sharing path. getTitle, getSubtitle and the screen getters pick user-facing strings and
 * analytics screens from the same fields. The class is Parcelable, with writeToParcel and CREATOR
 * sharing one field order, and equality covers all nine constructor fields.
 */
package nz.co.quanelin.twodegrees.models.transaction

import android.os.Parcel
import android.os.Parcelable
import io.reactivex.Single
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.dto.accounts.DataAllocationRequest
import nz.co.quanelin.twodegrees.models.dto.accounts.StatusResponseDto
import nz.co.quanelin.twodegrees.services.CustomerService
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow

class SharingTransaction(
        private val op: String,
        private val connId: String,
        private val setupFlow: SetupFlow?,
        private val sharee: ShareeName,
        private val data: Boolean?,
        private val callsAndTexts: Boolean?,
        private val dataSharingMethod: String?,
        private val dataAllocations: List<DataAllocationRequest>?,
        private val isStoppingSharing: Boolean
) : Transaction(connId) {

    init {
        // Runs on every construction, including restores through CREATOR. For example, data=false,
        // callsAndTexts=null and isStoppingSharing=false throws. The message embeds toString.
        if (!isStoppingSharing && !hasDataOrCallsSharing()) {
            throw IllegalStateException("Unknown transaction state, it's none one of adding/replacing/removing sharing setting: ${this}.")
        }
    }

    /**
     * Both flow flags are false when setupFlow is null.
     */
    private val isGiveMoreData: Boolean get() = setupFlow == SetupFlow.GIVE_MORE_DATA
    
    private val isTakeBackData: Boolean get() = setupFlow == SetupFlow.TAKE_BACK_DATA

    /**
     * True only when data is enabled, the method is "ALLOCATION" and at least one allocation has
     * type "RECURRING"; a null list gives false.
     */
    private fun hasRecurringAllocation(): Boolean {
        return this.data == true && this.dataSharingMethod == "ALLOCATION" && dataAllocations?.firstOrNull { it.type == "RECURRING" } != null
    }

    /**
     * Same test as hasRecurringAllocation but for type "ONEOFF"; both can be true for one list.
     */
    private fun hasOneOffAllocation(): Boolean {
        return this.data == true && this.dataSharingMethod == "ALLOCATION" && dataAllocations?.firstOrNull { it.type == "ONEOFF" } != null
    }

    /**
     * Open sharing needs only data enabled and method "FCFS"; allocations are not checked.
     */
    private fun isOpenSharing(): Boolean {
        return this.data == true && this.dataSharingMethod == "FCFS"
    }

    /**
     * Either flag being true is enough; null counts as not enabled.
     */
    private fun hasDataOrCallsSharing(): Boolean {
        return this.data == true || this.callsAndTexts == true
    }

    override fun createStatusRequest(service: CustomerService): Single<StatusResponseDto> {
        // The sharee's msisdn is both the path suffix and the request's msisdn, and callsAndTexts
        // is sent as the request's minutesAndText flag.
        return service.startConnectionTransaction(connId, SharingRequestDto.create(op, "/sharings/outbound/${sharee.msisdn}", SharingRequest(sharee.msisdn, data, callsAndTexts, dataSharingMethod, dataAllocations)))
    }

    override fun getErrorMessage(): String {
        // Same fixed resource string whatever the fields hold.
        return App.getInstance().getString(R.string.sharing_transaction_ongoing)
    }

    /**
     * Branch order sets priority. Stopping beats everything, and enabled calls and texts give the
     * generic string even when allocations are set. With setupFlow null, data=true, method
     * "ALLOCATION" and allocations typed RECURRING and ONEOFF, the monthly allowance string is
     * chosen before the single-type cases.
     */
    override fun getTitle(): String {
        return App.getInstance().getString(
            when {
                (isStoppingSharing) -> R.string.sharing_result_success_stop
                (this.callsAndTexts == true) -> R.string.sharing_result_success_generic
                (isGiveMoreData) -> R.string.sharing_result_success_give_more
                (isTakeBackData) -> R.string.sharing_result_success_take_back
                (this.hasRecurringAllocation() && this.hasOneOffAllocation()) -> R.string.sharing_result_success_monthly_allowance
                (this.hasOneOffAllocation()) -> R.string.sharing_result_success_one_off_allowance
                (this.hasRecurringAllocation()) -> R.string.sharing_result_success_recurring
                (this.isOpenSharing()) -> R.string.sharing_result_success_open_sharing
                else -> R.string.sharing_result_success_generic
            }
        )
    }

    /**
     * Picks the matching fail string using the same branch order as getTitle.
     */
    override fun getSubtitle(): String {
        return App.getInstance().getString(
            when {
                (isStoppingSharing) -> R.string.sharing_result_fail_stop
                (this.callsAndTexts == true) -> R.string.sharing_result_fail_generic
                (isGiveMoreData) -> R.string.sharing_result_fail_give_more
                (isTakeBackData) -> R.string.sharing_result_fail_take_back
                (this.hasRecurringAllocation() && this.hasOneOffAllocation()) -> R.string.sharing_result_fail_monthly_allowance
                (this.hasOneOffAllocation()) -> R.string.sharing_result_fail_one_off_allowance
                (this.hasRecurringAllocation()) -> R.string.sharing_result_fail_recurring
                (this.isOpenSharing()) -> R.string.sharing_result_fail_open_sharing
                else -> R.string.sharing_result_fail_generic
            }
        )
    }

    override fun getStartScreen(): AnalyticsTracker.Screen? {
        // op "add" is checked first, so an add is reported as an add even when isStoppingSharing
        // is set.
        return when {
            (this.op == "add") -> AnalyticsTracker.Screen.ADD_SHARING_SUCCESS
            (isStoppingSharing) -> AnalyticsTracker.Screen.STOP_SHARING_SUCCESS
            (this.hasDataOrCallsSharing()) -> AnalyticsTracker.Screen.UPDATE_SHARING_SUCCESS
            else -> null
        }
    }

    override fun getSuccessScreen(): AnalyticsTracker.Screen? {
        return when {
            (this.op == "add") -> AnalyticsTracker.Screen.ADD_SHARING_SUCCESS
            (isStoppingSharing) -> AnalyticsTracker.Screen.STOP_SHARING_SUCCESS
            (this.hasDataOrCallsSharing()) -> AnalyticsTracker.Screen.UPDATE_SHARING_SUCCESS
            else -> null
        }
    }

    /**
     * Follows the same branch order as the success screen but returns the failure screens.
     */
    override fun getFailureScreen(): AnalyticsTracker.Screen? {
        return when {
            (this.op == "add") -> AnalyticsTracker.Screen.ADD_SHARING_FAILURE
            (isStoppingSharing) -> AnalyticsTracker.Screen.STOP_SHARING_FAILURE
            (this.hasDataOrCallsSharing()) -> AnalyticsTracker.Screen.UPDATE_SHARING_FAILURE
            else -> null
        }
    }

    override fun isRetryable(): Boolean {
        return true
    }

    /**
     * Compares every constructor field; the allocation lists compare element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharingTransaction) return false

        if (op != other.op) return false
        if (connId != other.connId) return false
        if (setupFlow != other.setupFlow) return false
        if (sharee != other.sharee) return false
        if (data != other.data) return false
        if (callsAndTexts != other.callsAndTexts) return false
        if (dataSharingMethod != other.dataSharingMethod) return false
        if (dataAllocations != other.dataAllocations) return false
        if (isStoppingSharing != other.isStoppingSharing) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals with the usual 31 multiplier, with null counting as
        // 0, so equal instances hash equally.
        var result = op.hashCode()
        result = 31 * result + connId.hashCode()
        result = 31 * result + (setupFlow?.hashCode() ?: 0)
        result = 31 * result + sharee.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (callsAndTexts?.hashCode() ?: 0)
        result = 31 * result + (dataSharingMethod?.hashCode() ?: 0)
        result = 31 * result + (dataAllocations?.hashCode() ?: 0)
        result = 31 * result + (if (isStoppingSharing) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SharingTransaction(op=$op, connId=$connId, setupFlow=$setupFlow, sharee=$sharee, data=$data, callsAndTexts=$callsAndTexts, dataSharingMethod=$dataSharingMethod, dataAllocations=$dataAllocations, isStoppingSharing=$isStoppingSharing)"
    }

    /**
     * Layout must match createFromParcel: op and connId, then setupFlow with a flag and stored by
     * enum name, then the sharee parcelable, the flagged Booleans, the method string, a flagged
     * and sized list, and finally the stop flag as 0 or 1.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(op)
        out.writeString(connId)
        if (setupFlow == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Stored by name, so renaming a SetupFlow constant makes valueOf throw when reading
            // parcels written with the old name.
            out.writeString(setupFlow.name)
        }
        out.writeParcelable(sharee, flags)
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (data) 1 else 0)
        }
        if (callsAndTexts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (callsAndTexts) 1 else 0)
        }
        out.writeString(dataSharingMethod)
        if (dataAllocations == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(dataAllocations.size)
            dataAllocations.forEach { it.writeToParcel(out, flags) }
        }
        out.writeInt(if (isStoppingSharing) 1 else 0)
    }

    companion object {

        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<SharingTransaction> = object : Parcelable.Creator<SharingTransaction> {

            override fun createFromParcel(parcel: Parcel): SharingTransaction {
                // op and connId must be present; a null string throws.
                val op = parcel.readString()!!
                val connId = parcel.readString()!!
                val setupFlow = if (parcel.readInt() == 0) null else SetupFlow.valueOf(parcel.readString()!!)
                // Loads ShareeName with this class's class loader; a null result throws.
                val sharee = parcel.readParcelable<ShareeName>(SharingTransaction::class.java.classLoader)!!
                val data = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val callsAndTexts = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val dataSharingMethod = parcel.readString()
                // Reads the size and then exactly that many DataAllocationRequest entries, so a
                // wrong size throws off every later read.
                val dataAllocations = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val array = ArrayList<DataAllocationRequest>(size)
                    for (i in 0 until size) {
                        array.add(DataAllocationRequest.CREATOR.createFromParcel(parcel))
                    }
                    array
                } else {
                    null
                }
                val isStoppingSharing = parcel.readInt() != 0
                // Goes through the constructor, so the init check also applies to restored
                // instances.
                return SharingTransaction(op, connId, setupFlow, sharee, data, callsAndTexts, dataSharingMethod, dataAllocations, isStoppingSharing)
            }

            override fun newArray(size: Int): Array<SharingTransaction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
