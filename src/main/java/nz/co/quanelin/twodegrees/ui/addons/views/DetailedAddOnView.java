/*
 * Builds a card showing an add-on's title, renewal message, price split into dollars and cents,
 * and an optional description, with the price text and pricing block colored by category. The
 * ViewHolder receives an AddOnPaymentView.AddOnDetail through its WithViewModel bind and passes
 * the add-on to setAddOn, which does all the filling. The card has no click handling.
 */
package nz.co.quanelin.twodegrees.ui.addons.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import java.util.Locale;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.ui.addons.buy.AddOnPaymentView;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel;
import nz.co.quanelin.twodegrees.utils.AddOnUtils;

public class DetailedAddOnView extends ConstraintLayout {

	private TextView title;
	private TextView renewal;
	private View pricing;
	private TextView valueSign;
	private TextView valueDollars;
	private TextView valueCents;
	private View descriptionDivider;
	private TextView description;

	public DetailedAddOnView(Context context) {
		super(context);

		initView(context, null, 0, 0);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Children are looked up only after the layout has been inflated into this view.
		inflate(context, R.layout.view_addon_detailed, this);

		setLayoutParams(new ConstraintLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		));

		setBackgroundResource(R.drawable.bg_rounded_light);

		title = findViewById(R.id.detailedAddOn_title);
		renewal = findViewById(R.id.detailedAddOn_renewal);
		pricing = findViewById(R.id.detailedAddOn_pricing);
		valueSign = findViewById(R.id.addOn_value_sign);
		valueDollars = findViewById(R.id.addOn_value_dollars);
		valueCents = findViewById(R.id.addOn_value_cents);
		descriptionDivider = findViewById(R.id.detailedAddOn_descriptionDivider);
		description = findViewById(R.id.detailedAddOn_description);
	}

	public void setAddOn(AddOn addOn) {
		title.setText(addOn.getTitle());

		// For 9.99, dollars is 9, and the remainder times 100 is about 98.99999, which rounds to
		// 99. For 12.5, the result is 12 and 50.
		int dollars = (int) Math.floor(addOn.getPriceValue());
		// rounded, since the fractional part of a double price is not exact
		int cents = (int) Math.round((addOn.getPriceValue() - dollars) * 100);
		valueDollars.setText(String.valueOf(dollars));
		// %02d keeps two digits, so 5 cents shows as 05, and the fixed English locale keeps the
		// digits ASCII.
		valueCents.setText(String.format(Locale.ENGLISH, "%02d", cents));

		renewal.setText(addOn.getRenewalMessage());

		int textColor = AddOnUtils.getCategoryTextColor(addOn.getCategory());
		valueSign.setTextColorResource(textColor);
		valueDollars.setTextColorResource(textColor);
		valueCents.setTextColorResource(textColor);

		description.setText(addOn.getDescription());
		description.setVisibilityWhenEmpty(View.GONE);

		// The divider and the pricing background both depend on whether the description ended up
		// empty. The divider shows only when there is a description, and the pricing block gets
		// bg_addon_colored_right when it is empty and bg_addon_colored_top_right otherwise.
		ViewUtils.setVisible(!description.isEmpty(), descriptionDivider);

		// The background is chosen before the recolor below because mutate and setColor act on
		// whatever drawable is current. Recoloring first would tint the drawable that is about to
		// be replaced, and the chosen resource must be a GradientDrawable.
		if (description.isEmpty()) {
			pricing.setBackgroundResource(R.drawable.bg_addon_colored_right);
		} else {
			pricing.setBackgroundResource(R.drawable.bg_addon_colored_top_right);
		}
		((GradientDrawable) pricing.getBackground().mutate())
				.setColor(ContextCompat.getColor(getContext(), AddOnUtils.getCategoryColor(addOn.getCategory())));
	}


	public static class ViewHolder extends SingleViewHolder<DetailedAddOnView>
			implements WithViewModel<AddOnPaymentView.AddOnDetail> {

		/**
		 * Only the parent's context is used, and the view is not attached to the parent here.
		 */
		public ViewHolder(ViewGroup viewGroup) {
			super(new DetailedAddOnView(viewGroup.getContext()));
		}

		@Override
		public void bind(AddOnPaymentView.AddOnDetail addOnDetail) {
			view.setAddOn(addOnDetail.getAddOn());
		}
	}
}
