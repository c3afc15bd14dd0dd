/*
 * Builds a horizontal card for an add-on that can be bought, filling its title, description and
 * price button from an AddOn and tinting them by the add-on's category. The constructor inflates
 * the layout and wires clicks, and setAddOn (reached through ViewHolder.bind) fills the views. A
 * tap on the card or on its buy button goes to the Callbacks given to the ViewHolder or
 * setCallbacks, with the bound add-on and which of the two was tapped.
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
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.utils.AddOnUtils;

/**
 * A representation of an AddOn, designed to be used as an item in a RecyclerView.
 */
public class AvailableAddOnView extends LinearLayout implements View.OnClickListener {

  private TextView title;
  private TextView description;
  private View purchaseContainer;
  private Button buyButton;

  /**
   * Holds whatever setAddOn last received and is what onClick reports; it is null until the first
   * setAddOn.
   */
  private AddOn addOn;
  private Callbacks callbacks;

  public AvailableAddOnView(Context context) {
    super(context);
    initView(context, null, 0, 0);
  }

  private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    setOrientation(LinearLayout.HORIZONTAL);
    setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    // The lookups below rely on this inflate having already added the layout's children to this
    // view.
    inflate(context, R.layout.view_addon_available, this);
    setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_light));

    title = ViewUtils.findView(this, R.id.availableAddOn_title);
    description = ViewUtils.findView(this, R.id.availableAddOn_description);
    purchaseContainer = ViewUtils.findView(this, R.id.availableAddOn_purchase_container);
    buyButton = ViewUtils.findView(this, R.id.availableAddOn_buyBtn);
    // The card registers itself as listener for both the buy button and the whole row, and onClick
    // tells the two apart by view id.
    buyButton.setOnClickListener(this);

    setOnClickListener(this);
  }

  public void setAddOn(AddOn addOn) {
    this.addOn = addOn;
    title.setText(addOn.getTitle());
    description.setText(addOn.getDescription());
    buyButton.setText(getResources().getString(R.string.format_dollars, addOn.getPriceValue()));
    // Button background, button text color and the purchase container's fill all follow the
    // add-on's category. The container's drawable is mutated before its color is set, so the tint
    // stays on this card and does not reach other views loaded from the same drawable resource.
    // That drawable must be a GradientDrawable or the cast fails.
    buyButton.setBackground(ContextCompat.getDrawable(getContext(), AddOnUtils.getCategoryButtonBackground(addOn.getCategory())));
    buyButton.setTextColor(ContextCompat.getColorStateList(getContext(), AddOnUtils.getCategoryButtonTextColor(addOn.getCategory())));
    ((GradientDrawable) purchaseContainer.getBackground().mutate())
        .setColor(ContextCompat.getColor(getContext(), AddOnUtils.getCategoryColor(addOn.getCategory())));
  }

  @Override
  public void onClick(View v) {
    // Returns without notifying anyone when ViewUtils.canClick reports false.
    if (!ViewUtils.canClick()) return;

    switch (v.getId()) {
      case R.id.availableAddOn_buyBtn:
        // A tap on the buy button reports asRow as false.
        if (callbacks != null) callbacks.onBuyAddOnClicked(addOn, false);
        break;
      default:
        // Any other id, here the card itself, reports asRow as true.
        if (callbacks != null) callbacks.onBuyAddOnClicked(addOn, true);
    }
  }


  public void setCallbacks(Callbacks callbacks) {
    this.callbacks = callbacks;
  }

  public static class ViewHolder extends SingleViewHolder<AvailableAddOnView> {

    public ViewHolder(Context context, Callbacks callbacks) {
      super(new AvailableAddOnView(context));
      // Replaces the ViewGroup.LayoutParams set in initView with RecyclerView.LayoutParams of the
      // same width and height.
      view.setLayoutParams(new RecyclerView.LayoutParams(
          RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT
      ));
      view.callbacks = callbacks;
    }

    public void bind(AddOn addOn) {
      view.setAddOn(addOn);
    }
  }

  public interface Callbacks {
    /**
     * asRow is true when the whole card was tapped and false when the buy button was.
     */
    void onBuyAddOnClicked(AddOn addOn, boolean asRow);
  }
}
