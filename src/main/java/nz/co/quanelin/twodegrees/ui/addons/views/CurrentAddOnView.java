/*
 * Builds a vertical card for an add-on already on the account, with a category-tinted header
 * holding the title and a stop button, plus an optional renewal message. The constructor inflates
 * and pads the layout and wires only the stop button. All binding happens in ViewHolder.bind,
 * which writes the view's private fields directly because the nested class can reach them. Tapping
 * stop forwards the bound add-on to the Callbacks given to the ViewHolder or setCallbacks, and
 * taps elsewhere on the card do nothing.
 */
package nz.co.quanelin.twodegrees.ui.addons.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.utils.AddOnUtils;

/**
 * A representation of an AddOn, designed to be used as an item in a RecyclerView.
 */
public class CurrentAddOnView extends LinearLayout implements View.OnClickListener {

  private View headerContainer;
  private TextView headerTitle;
  private Button headerStopButton;
  private TextView renewalMessage;

  /**
   * Set only by ViewHolder.bind and passed on by onClick; it is null before the first bind.
   */
  private AddOn addOn;
  private Callbacks callbacks;

  public CurrentAddOnView(Context context) {
    super(context);
    initView(context, null, 0, 0);
  }

  private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    // Padding comes from a single dimension resource and is applied to the card itself, around the
    // content inflated next.
    ViewUtils.setPadding(this, getResources().getDimensionPixelSize(R.dimen.padding_16_lessLineSpacing));
    inflate(context, R.layout.view_addon_current, this);
    setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_light));

    headerContainer = ViewUtils.findView(this, R.id.addOn_header);
    headerTitle = ViewUtils.findView(this, R.id.addOn_header_title);
    renewalMessage = ViewUtils.findView(this, R.id.addOn_renewalMessage);
    headerStopButton = ViewUtils.findView(this, R.id.addOn_header_stopBtn);
    // Only the stop button gets this listener, so unlike AvailableAddOnView the card body is not a
    // click target.
    headerStopButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Returns without notifying when ViewUtils.canClick reports false.
    if (!ViewUtils.canClick()) return;

    switch (v.getId()) {
      // The stop button is the only id handled, and any other id leaves the switch with no effect.
      case R.id.addOn_header_stopBtn:
        if (callbacks != null) callbacks.onStopAddOnClicked(addOn);
        break;
    }
  }


  public void setCallbacks(Callbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static class ViewHolder extends SingleViewHolder<CurrentAddOnView> {

    public ViewHolder(Context context, Callbacks callbacks) {
      super(new CurrentAddOnView(context));
      view.setLayoutParams(new RecyclerView.LayoutParams(
          RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT
      ));
      view.callbacks = callbacks;
    }

    public void bind(AddOn addOn) {
      view.addOn = addOn;
      view.headerTitle.setText(addOn.getTitle());
      // The message is shown only when both the message and its accent are non-empty, and the
      // accent is then styled with Text_Body2_Bold_Dark through setStyledTextRes.
      if (StringUtils.isNotEmpty(addOn.getRenewalMessage()) && StringUtils.isNotEmpty(addOn.getRenewalMessageAccent())) {
        view.renewalMessage.setText(addOn.getRenewalMessage());
        view.renewalMessage.setStyledTextRes(addOn.getRenewalMessageAccent(), R.style.Text_Body2_Bold_Dark, true);
      } else {
        // Clearing matters because holders are recycled. Without it, a card rebound to an add-on
        // with no renewal text would keep the previous add-on's message.
        view.renewalMessage.setText("");
      }
      // The stop button's background and text color, and the title's text color, all follow the
      // add-on's category.
      view.headerStopButton.setBackground(ContextCompat
          .getDrawable(view.getContext(), AddOnUtils.getCategoryButtonBackground(addOn.getCategory())));
      view.headerStopButton.setTextColor(ContextCompat
          .getColorStateList(view.getContext(), AddOnUtils.getCategoryButtonTextColor(addOn.getCategory())));
      // The header fill below is tinted as well. Its drawable is mutated first so the color stays
      // on this card rather than on every view sharing that resource, and it must be a
      // GradientDrawable for the cast.
      int textColor = AddOnUtils.getCategoryTextColor(addOn.getCategory());
      view.headerTitle.setTextColorResource(textColor);

      ((GradientDrawable)view.headerContainer.getBackground().mutate())
          .setColor(ContextCompat.getColor(view.getContext(), AddOnUtils.getCategoryColor(addOn.getCategory())));
    }
  }

  public interface Callbacks {
    /**
     * Receives the add-on bound to the card whose stop button was tapped.
     */
    void onStopAddOnClicked(AddOn addOn);
  }
}
