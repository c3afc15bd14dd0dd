/*
 * Shows at most one device repayment tile in a composite list. setMroDetails stores the details
 * and refreshes the list, and bindItem passes them, with any stored click callback, to the
 * MroTileViewHolder.
 */
package nz.co.quanelin.twodegrees.ui.mro

import android.view.ViewGroup
import com.welveza.android.adapter.CompositeAdapter
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.MroDetails

class MroTileAdapter : CompositeAdapter.TypedAdapter<MroTileViewHolder>(R.id.viewType_DashboardMroTile) {

  private var mroDetails: MroDetails? = null
  private var clickCallback: (() -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MroTileViewHolder =
    MroTileViewHolder(context = parent.context)

  override fun bindItem(holder: MroTileViewHolder, position: Int) {
    mroDetails?.let { holder.bind(it) }
    clickCallback?.let { holder.setOnClickCallback(it) }
  }

  /**
   * The count is 0 until setMroDetails is first called and 1 after that, since details can't be
   * set back to null.
   */
  override fun getItemCount(): Int =
    if (mroDetails == null) 0 else 1

  fun setMroDetails(mroDetails: MroDetails) {
    this.mroDetails = mroDetails
    notifyDataSetChanged()
  }

  /**
   * This triggers no refresh, so a callback set after binding reaches the tile only at its next
   * bind.
   */
  fun setClickCallback(callback: () -> Unit) {
    this.clickCallback = callback
  }

  override fun getItemViewType(position: Int): Int = R.id.viewType_DashboardMroTile
}
