/*
 * Builds a rounded, elevated card that inflates its own tile layout and fills two text views from
 * MroDetails. The init block sets sizing, shape, shadow and ripple feedback, then looks up the
 * title and subtitle views. bind later fills them with the device text and a pluralised
 * payments-left message.
 */
package nz.co.quanelin.twodegrees.ui.mro

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.MroDetails

class MroTileView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

  var titleView: TextView
  var subtitleView: TextView

  init {
    // The card spans the full width and wraps its content height, with equal start and end
    // margins.
    layoutParams =
      FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        marginStart = resources.getDimension(R.dimen.padding_6).toInt()
        marginEnd = resources.getDimension(R.dimen.padding_6).toInt()
      }
    radius = resources.getDimension(R.dimen.dashboard_tile_corner_radius)
    elevation = resources.getDimension(R.dimen.dashboard_tile_elevation)
    useCompatPadding = true

    // Resolving selectableItemBackground with resolveRefs true gives a drawable resource id, which
    // becomes the foreground for touch ripple feedback.
    val outValue = TypedValue()
    getContext().theme.resolveAttribute(
      android.R.attr.selectableItemBackground,
      outValue,
      true
    )
    foreground = ContextCompat.getDrawable(getContext(), outValue.resourceId)

    CardView.inflate(context, R.layout.view_holder_mro_tile, this)
    titleView = ViewUtils.findView(this, R.id.mroTile_title) as TextView
    subtitleView = ViewUtils.findView(this, R.id.mroTile_subtitle) as TextView
  }

  fun bind(mroDetails: MroDetails) {
    titleView.text = mroDetails.deviceDetails
    // termRemaining both picks the plural form and fills the first format slot, and
    // repaymentAmount fills the second; for example, 3 selects the English plural "other" form and
    // is printed as 3.
    subtitleView.text =
      resources.getQuantityString(
        R.plurals.mro_dashboard_tile_payments_left_message,
        mroDetails.termRemaining, mroDetails.termRemaining, mroDetails.repaymentAmount
      )
  }
}
