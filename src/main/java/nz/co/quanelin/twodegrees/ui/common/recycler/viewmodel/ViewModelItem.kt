package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel

/**
 * One row of a ViewModelItemAdapter list; its view type picks the holder.
 */
interface ViewModelItem {
    val viewType: Int
}
