/*
 * A compound layout that inflates the alert layout into itself, then fills an emoji, a title, a
 * message and two buttons from a CtaAlertDTO. populate stores the alert that both button listeners
 * pass back at click time, so listeners can be set before or after it runs. Each button is shown
 * only when its text is non-empty, and showNegativeAction can also hide the negative button.
 */
package nz.co.quanelin.twodegrees.ui.ctaAlert

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import nz.co.quanelin.twodegrees.R

import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO
import nz.co.quanelin.twodegrees.utils.CtaAlertUtils

class CtaAlertView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * Null until populate runs; listeners read it when clicked, so a later populate changes what
   * they receive.
   */
  private var alert: CtaAlertDTO? = null
  private val emojiIcon: ImageView
  private val titleText: TextView
  private val messageText: TextView
  private val positiveButton: Button
  private val negativeButton: Button

  init {
    // attachToRoot is true, so the inflated views are added to this layout and the findViewById
    // calls below search them.
    LayoutInflater.from(context).also {
      it.inflate(R.layout.view_cta_alert, this, true)
    }
    this@CtaAlertView.emojiIcon =
      findViewById<ImageView>(R.id.emoji_icon)!!
    this@CtaAlertView.titleText =
      findViewById<TextView>(R.id.title_text)!!
    this@CtaAlertView.messageText =
      findViewById<TextView>(R.id.message_text)!!
    this@CtaAlertView.positiveButton =
      findViewById<Button>(R.id.positive_button)!!
    this@CtaAlertView.negativeButton =
      findViewById<Button>(R.id.negative_button)!!
  }

  private fun setEmojiIcon(id: Int) {
    this@CtaAlertView.emojiIcon.setImageDrawable(ContextCompat.getDrawable(context, id))
  }

  fun populate(ctaData: CtaAlertDTO?, showNegativeAction: Boolean) {
    this@CtaAlertView.alert = ctaData
    this@CtaAlertView.titleText.text = ctaData?.header()
    this@CtaAlertView.messageText.text = ctaData?.body()
    val alertType = ctaData?.type().orEmpty()
    // Only an alert of the outage type gets the crying face. Every other type gets the cool face.
    if (alertType == CtaAlertUtils.outageType) {
      this@CtaAlertView.setEmojiIcon(R.drawable.ic_crying_face)
    } else {
      this@CtaAlertView.setEmojiIcon(R.drawable.ic_cool_face)
    }
    val positiveText = ctaData?.actionName().orEmpty()
    this@CtaAlertView.positiveButton.visibility = if (positiveText.isNotEmpty()) VISIBLE else GONE
    // Example: a null actionName gives empty text, so the button is GONE even though it holds the
    // fallback text.
    this@CtaAlertView.positiveButton.text = positiveText.ifEmpty { "Switch now" }
    val negativeText = ctaData?.cancelMessage().orEmpty()
    this@CtaAlertView.negativeButton.visibility =
      if (!showNegativeAction || negativeText.isEmpty()) GONE else VISIBLE
    this@CtaAlertView.negativeButton.text = negativeText.ifEmpty { "Cancel" }
  }

  fun setNegativeButtonListener(listener: OnCtaAlertButtonClickListener) {
    this@CtaAlertView.negativeButton.setOnClickListener { v ->
      listener.onButtonClick(this@CtaAlertView, this@CtaAlertView.alert)
    }
  }

  fun setPositiveButtonListener(listener: OnCtaAlertButtonClickListener) {
    this@CtaAlertView.positiveButton.setOnClickListener { v ->
      listener.onButtonClick(this@CtaAlertView, this@CtaAlertView.alert)
    }
  }
}
