/*
 * Sealed set of row items for the sharing home sharee list. Each subclass reports a distinct fixed
 * viewType (Sharee 0, AddSomeOne 1, ConnectContact 2, InvalidData 3), so code dispatching on
 * viewType can tell the row kinds apart. The data classes give each row value-based equality.
 */
package nz.co.quanelin.twodegrees.ui.sharing.home

import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem

/**
 * Sealed, so a when over these items can be exhaustive without an else branch.
 */
sealed class SharingHomeShareeListModelItem : ViewModelItem {

    data class AddSomeOne(
            val numPeopleShared: Int,
            val enabled: Boolean
    ) : SharingHomeShareeListModelItem() {
        override val viewType: Int
            get() = 1
    }

    data class Sharee(
            val color: Int,
            val enabled: Boolean,
            val shareeName: ShareeName,
            val description: CharSequence,
            val descriptionVisible: Boolean
    ) : SharingHomeShareeListModelItem() {
        override val viewType: Int
            get() = 0
    }

    data class ConnectContact(
            val positiveButton: Int,
            val negativeButton: Int,
            val body: Int
    ) : SharingHomeShareeListModelItem() {
        override val viewType: Int
            get() = 2
    }

    data class InvalidData(
            val messageResId: Int
    ) : SharingHomeShareeListModelItem() {
        override val viewType: Int
            get() = 3
    }
}
