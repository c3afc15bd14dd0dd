/*
 * Builds a full-width list row whose checked state lives entirely in one inflated CheckedTextView
 * and is exposed through Checkable. The constructor is private, so rows are made only by the
 * nested holder. The holder attaches the caller's click listener and sets the label and checked
 * state by reaching into the view.
 */
package nz.co.quanelin.twodegrees.ui.addons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.CheckedTextView;
import com.welveza.android.widget.LinearLayout;

import nz.co.quanelin.twodegrees.R;

public class SelectableAddOnTypeView extends LinearLayout implements Checkable {

	private CheckedTextView checkedText;

	private SelectableAddOnTypeView(Context context) {
		super(context);
	}

	@Override
	protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super.init(attrs, defStyleAttr, defStyleRes);

		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		));

		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.view_addon_selectabletype, this);

		checkedText = ViewUtils.findView(this, R.id.selectableType_item);
	}

	@Override
	public void setChecked(boolean checked) {
		checkedText.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return checkedText.isChecked();
	}

	@Override
	public void toggle() {
		// Flips the state through setChecked, so toggling also ends up on the CheckedTextView.
		setChecked(!isChecked());
	}

	public static class SelectableAddOnTypeViewHolder extends SingleViewHolder<SelectableAddOnTypeView> {

		public SelectableAddOnTypeViewHolder(
				Context context,
				View.OnClickListener listener
		) {
			super(new SelectableAddOnTypeView(context));
			view.setOnClickListener(listener);
		}

		public void bindLabel(String label) {
			view.checkedText.setText(label);
		}

		public void bindChecked(boolean checked) {
			view.setChecked(checked);
		}
	}
}
