/*
 * Turns a React Native state map into one of three InitState values for
 * SharingSetupInitController. No usable map gives AddNew, and a map with only an existing sharee
 * gives SetupDataSharing. A map that also names a sharing type or a selection gives
 * SwapDataSharingType.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.setup.SharingSetupInitController
import nz.co.quanelin.twodegrees.ui.sharing.state.InitState

class RNSharingSetupViewManager :
    AbstractRNNativeVCWrapperViewManager<SharingSetupInitController, RNSharingSetupViewManager.RNSharingSetupView>() {

    class RNSharingSetupView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context)


    companion object {
        const val REACT_CLASS = "RNSharingSetupView"
    }

    @ReactProp(name = "state")
    fun setState(view: RNSharingSetupView?, state: ReadableMap?) {
        // A null prop is ignored, so a state set earlier stays in the arguments.
        if (state != null)
            setArg(view, "state", state)
    }

    override fun getName(): String = REACT_CLASS

    override fun getPreconfiguredNativeVC(view: RNSharingSetupView): SharingSetupInitController =
        with(getArgBundle(view)) {
            // The stored state is read back as a HashMap. If it is missing or of another type, the
            // result falls through to AddNew.
            val initState = (getSerializable("state") as? HashMap<*, *>)?.let { dict ->
                val existingSharee = (dict["existingSharee"] as HashMap<*, *>).run {
                    if (this.containsKey("name")) {
                        ShareeName.WithContactName(
                            msisdn = this["msisdn"] as String,
                            name = this["name"] as String
                        )
                    } else {
                        ShareeName.NumberOnly(
                            msisdn = this["msisdn"] as String
                        )
                    }
                }

                when {
                    // Either key alone picks this branch, but both are then cast to String and
                    // passed to valueOf, so a missing key or an unknown enum name throws.
                    dict.containsKey("sharingType") ||
                            dict.containsKey("selected") -> {
                        InitState.SwapDataSharingType(
                            existingSharee = existingSharee,
                            sharingType = SharingType.valueOf(dict["sharingType"] as String),
                            selected = DataSharingType.valueOf(dict["selected"] as String)
                        )
                    }
                    else -> {
                        // For example, a map holding only existingSharee with msisdn and name
                        // gives SetupDataSharing with a WithContactName sharee.
                        InitState.SetupDataSharing(
                            existingSharee = existingSharee
                        )
                    }
                }
            } ?: InitState.AddNew

            // The controller gets a fresh bundle that holds only the Parcelable state, not the
            // original arguments.
            SharingSetupInitController(Bundle().apply { putParcelable("state", initState as Parcelable) })
        }

    override fun createViewInstance(context: ThemedReactContext): RNSharingSetupView =
        RNSharingSetupView(context)

}
