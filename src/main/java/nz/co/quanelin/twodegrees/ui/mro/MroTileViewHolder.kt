/*
 * Wraps a new MroTileView, passing bound details to it and turning taps anywhere on the card into
 * the given callback.
 */
package nz.co.quanelin.twodegrees.ui.mro

import android.content.Context
import com.welveza.android.adapter.SingleViewHolder
import nz.co.quanelin.twodegrees.models.MroDetails

class MroTileViewHolder(context: Context) : SingleViewHolder<MroTileView>(MroTileView(context)) {

  fun bind(mroDetails: MroDetails) {
    view.bind(mroDetails)
  }

  fun setOnClickCallback(callback: () -> Unit) {
    view.setOnClickListener { callback() }
  }
}
