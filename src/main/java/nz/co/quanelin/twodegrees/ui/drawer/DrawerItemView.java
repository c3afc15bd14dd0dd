/*
 * A checkable drawer menu row that, when checked, switches to a bold text appearance and paints a
 * solid white bar down its left edge; when unchecked it returns to the light appearance with no
 * bar. setChecked stores the flag, swaps the style and invalidates, so onDraw repaints the bar
 * from the same flag.
 */
package nz.co.quanelin.twodegrees.ui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;

import com.welveza.android.widget.TextView;
import com.quanelin.twodegrees.R;

public class DrawerItemView
	extends TextView
	implements Checkable
{
	/* Internal Members */
	private Paint indicatorPaint;
	private int indicatorWidth;
	private int normalStyle;
	private int checkedStyle;
	/**
	 * Changed only through setChecked, so the text style and the indicator bar always agree with
	 * it.
	 */
	private boolean checked;

	/* Constructors */
	public DrawerItemView(Context context)
	{
		super(context);
	}

	public DrawerItemView(Context context, int inlineStyle)
	{
		super(context, inlineStyle);
	}

	public DrawerItemView(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public DrawerItemView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}

	public DrawerItemView(Context context, AttributeSet attr, int defStyle, int defStyleRes)
	{
		super(context, attr, defStyle, defStyleRes);
	}

	@Override
	protected void init(AttributeSet attr, int defStyle, int defStyleRes)
	{
		super.init(attr, defStyle, defStyleRes);

		int paddingTop = getResources().getDimensionPixelSize(R.dimen.padding_4);
		int paddingBottom = getResources().getDimensionPixelSize(R.dimen.padding_4_lessLineSpacing);
		int paddingSides = getResources().getDimensionPixelSize(R.dimen.padding_16);
		setPadding(paddingSides, paddingTop, paddingSides, paddingBottom);

		setGravity(Gravity.CENTER_VERTICAL);

		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

		// The bar's width in pixels, read once here and reused on every draw.
		indicatorWidth = getResources().getDimensionPixelSize(R.dimen.drawerItem_checkedIndicator_width);

		normalStyle = R.style.Text_Body1_Light;
		checkedStyle = R.style.Text_Body1_Bold_Light;

		// Applies the normal style at creation, so a row starts unchecked before any caller sets
		// it.
		setChecked(false);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The bar spans the full view height and is indicatorWidth pixels wide from the left edge;
		// it is drawn after the text, so it sits on top.
		if ( isChecked() )
			canvas.drawRect(0, 0, indicatorWidth, getHeight(), indicatorPaint);
	}

	@Override
	public void setChecked(boolean checked)
	{
		this.checked = checked;
		// The style swap alone changes how the text looks; invalidate is what makes onDraw add or
		// remove the bar.
		setTextAppearance(getContext(), checked ? checkedStyle : normalStyle);
		invalidate();
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public void toggle()
	{
		setChecked(!checked);
	}
}
