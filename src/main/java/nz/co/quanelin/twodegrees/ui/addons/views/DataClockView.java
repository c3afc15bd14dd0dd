/*
 * Builds a tappable hero-blue card that calls a single OnDataClockListener with no arguments,
 * whether the card itself or its nav child is tapped. The ViewHolder creates the view, and bind
 * swaps in the listener on each rebind.
 */
package nz.co.quanelin.twodegrees.ui.addons.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveza.android.adapter.SingleViewHolder;

import nz.co.quanelin.twodegrees.R;

public final class DataClockView extends ConstraintLayout implements View.OnClickListener {

	private OnDataClockListener listener;

	public DataClockView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.view_data_clock, this);

		// Applies padding_10 as side and bottom margins with no top margin, and the int cast
		// truncates the float dimension to whole pixels. The ViewHolder keeps these params rather
		// than replacing them.
		MarginLayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		final int padding = (int) getResources().getDimension(R.dimen.padding_10);
		layoutParams.setMargins(padding, 0, padding, padding);
		setLayoutParams(layoutParams);

		setBackground(getResources().getDrawable(R.drawable.bg_round_hero_blue));

		setOnClickListener(this);
		findViewById(R.id.view_dataClockNav).setOnClickListener(this);
	}

	public void setOnDataClockListener(OnDataClockListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Both click targets land here with nothing to tell them apart, and with no listener set
		// the tap is ignored.
		if (listener != null) listener.onDataClock();
	}

	public interface OnDataClockListener {
		void onDataClock();
	}

	public static class ViewHolder extends SingleViewHolder<DataClockView> {

		public ViewHolder(Context context) {
			super(new DataClockView(context));
		}

		public void bind(OnDataClockListener listener) {
			view.setOnDataClockListener(listener);
		}
	}
}
