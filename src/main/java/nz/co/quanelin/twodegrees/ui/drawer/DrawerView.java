/*
 * A navigation drawer panel showing an account header, a collapsible list of connections and
 * checkable menu items, with a background painted as a curved scrim that follows the drawer's
 * slide. A DrawerLayout feeds slide offsets into onDrawerSlide, which fades and shifts the header
 * and menu and recomputes the curve's points. onTouch records the touch height used as the curve's
 * bulge, and onDraw turns those fields into a filled path, or a full rectangle once isDrawerOpen
 * is set. bind fills the header and moves the checked item. Clicks and connection choices go to
 * the Callback, which must be set before any click arrives.
 */
package nz.co.quanelin.twodegrees.ui.drawer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.welveza.android.util.ViewUtils;
import com.welveza.android.widget.CheckedTextView;
import com.welveza.android.widget.LinearLayout;
import com.welveza.android.widget.TextView;
import com.quanelin.twodegrees.R;

import java.util.HashMap;
import java.util.List;

import nz.co.quanelin.twodegrees.data.model.Connection;
import nz.co.quanelin.twodegrees.ui.drawer.adapter.ConnectionsAdapter;

public class DrawerView
	extends LinearLayout
	implements DrawerLayout.DrawerListener, View.OnTouchListener, com.welveza.android.widget.CheckedChangeListener, ConnectionsAdapter.Listener
{
	/* Internal Members */
	private TextView numberView;
	private TextView planView;
	private TextView footerView;
	private RecyclerView connectionsList;
	private ConnectionsAdapter connectionsAdapter;
	private FrameLayout menuHolder;
	private com.welveza.android.widget.CheckedTextView nameView;
	private com.welveza.android.widget.LinearLayout headerHolder;
	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;

	private Paint scrimPaint;
	private float touchX;
	private float touchY;
	private float slideOffset;
	/**
	 * Id of the menu item currently shown as checked; bind and item clicks uncheck the old item
	 * before checking the new one.
	 */
	private @ItemId int checkedItemId;

	private DrawerItemView billingItem;
	private DrawerItemView topUpItem;
	private DrawerItemView planSummaryItem;
	private HashMap<Integer, DrawerItemView> itemsById;

	private Callback callback;

	private int width;
	private int height;

	/**
	 * Curve geometry written by updateDrawerOpenCurve and updateDrawerCloseCurve and read by
	 * onDraw: pathX is where the curve meets the top and bottom edges, and pathControlX is the
	 * horizontal pull of its second control point.
	 */
	private float pathStartY;
	private float pathEndY;
	private float pathX;
	private float pathControlX;
	private Path path = new Path();

	/**
	 * Set by onDrawerOpened, cleared by onDrawerClosed and restored from saved state; while true,
	 * slide offsets are ignored and the whole view is filled.
	 */
	boolean isDrawerOpen = false;

	/**
	 * Slide offset at which the header and menu begin to appear and the curve switches from the
	 * closing formula to the opening one.
	 */
	private float openThreshold = 0.85f;

	/* Constructors */
	public DrawerView(Context context)
	{
		super(context);
	}

	public DrawerView(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public DrawerView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}

	public DrawerView(Context context, AttributeSet attr, int defStyle, int defStyleRes)
	{
		super(context, attr, defStyle, defStyleRes);
	}

	/* Lifecycle Methods*/

	@Override
	protected Parcelable onSaveInstanceState()
	{
		super.onSaveInstanceState();

		final Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// The open flag is stored as an int, 1 for open and 0 for closed, because SavedState
		// writes a plain int.
		ss.checkedState = isDrawerOpen ? 1 : 0;

		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// State that onSaveInstanceState did not produce goes straight to the superclass.
		if ( !(state instanceof SavedState) )
		{
			super.onRestoreInstanceState(state);
		}
		else
		{
			SavedState savedState = (SavedState) state;
			super.onRestoreInstanceState(savedState.getSuperState());
			isDrawerOpen = savedState.checkedState == 1;
		}
	}

	@Override
	protected void init(AttributeSet attr, int defStyle, int defStyleRes)
	{
		super.init(attr, defStyle, defStyleRes);

		setOrientation(VERTICAL);

		// The layout must be inflated before the lookups below can find their views.
		inflate(getContext(), R.layout.view_drawer, this);

		nameView = ViewUtils.findView(this, R.id.drawer_name);
		numberView = ViewUtils.findView(this, R.id.drawer_number);
		planView = ViewUtils.findView(this, R.id.drawer_plan);
		footerView = ViewUtils.findView(this, R.id.drawer_footer);
		headerHolder = ViewUtils.findView(this, R.id.drawer_headerHolder);
		menuHolder = ViewUtils.findView(this, R.id.drawer_menuHolder);

		nameView.setCheckedChangeListener(this);

		connectionsList = ViewUtils.findView(this, R.id.drawer_connectionsList);
		connectionsList.setAdapter(connectionsAdapter = new ConnectionsAdapter(getContext(), this));
		connectionsList.setVisibility(GONE);

		// The exit button and home item are not in itemsById but use the same click handler.
		findViewById(R.id.drawer_exitBtn).setOnClickListener(this);
		findViewById(R.id.drawer_item_home).setOnClickListener(this);

		// Maps each checkable menu item's view id to its view so every one gets this click
		// listener; three are also kept in fields because bind changes their visibility or text.
		itemsById = new HashMap<>();
		itemsById.put(R.id.drawer_item_addons, ViewUtils.findView(this, R.id.drawer_item_addons));
		itemsById.put(R.id.drawer_item_billing, ViewUtils.findView(this, R.id.drawer_item_billing));
		itemsById.put(R.id.drawer_item_topUp, ViewUtils.findView(this, R.id.drawer_item_topUp));

		itemsById.put(R.id.drawer_item_planSummary, ViewUtils.findView(this, R.id.drawer_item_planSummary));
		itemsById.put(R.id.drawer_item_settings, ViewUtils.findView(this, R.id.drawer_item_settings));
		itemsById.put(R.id.drawer_item_faqs, ViewUtils.findView(this, R.id.drawer_item_faqs));
		itemsById.put(R.id.drawer_item_termsAndConditions, ViewUtils.findView(this, R.id.drawer_item_termsAndConditions));
		itemsById.put(R.id.drawer_item_balancesInfo, ViewUtils.findView(this, R.id.drawer_item_balancesInfo));
		itemsById.put(R.id.drawer_item_broadband, ViewUtils.findView(this, R.id.drawer_item_broadband));
		itemsById.put(R.id.drawer_item_signOut, ViewUtils.findView(this, R.id.drawer_item_signOut));

		billingItem = itemsById.get(R.id.drawer_item_billing);
		topUpItem = itemsById.get(R.id.drawer_item_topUp);
		planSummaryItem = itemsById.get(R.id.drawer_item_planSummary);

		for ( DrawerItemView item : itemsById.values() )
			item.setOnClickListener(this);

		setupAnimations();

		// ViewGroups skip onDraw by default, and this lets the scrim be painted.
		setWillNotDraw(false);

		scrimPaint = new Paint();
		scrimPaint.setColor(ContextCompat.getColor(getContext(), R.color.hero_blue));
		scrimPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/* Methods */

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	public void resetTouchY()
	{
		// Centres the curve's bulge vertically, as onSizeChanged does.
		touchY = height / 2;
	}

	public void bind(String name, String encodedNumber, String formattedNumber, boolean enableBilling, String plan, List<Connection> connections, boolean showPlanSummary, @ItemId int checkedItemId)
	{
		nameView.setText(name);
		numberView.setText(formattedNumber);
		// The encoded number is kept as a tag so the connections adapter can mark it as selected,
		// both here and each time the list is shown.
		numberView.setTag(encodedNumber);
		planView.setTextFormatted(R.string.drawer_plan_format, plan);
		footerView.setTextFormatted(R.string.drawer_footer, "4.6");

		// The switcher is offered only when there is more than one number to choose from, for
		// example two connections or one connection holding two numbers; a single connection with
		// one number takes the else branch, which removes the header click and the chevron.
		if ( connections != null && ((connections.size() > 1) || (connections.size() == 1 && connections.get(0).getNumbers().size() > 1)) )
		{
			connectionsAdapter.setConnections(connections);
			connectionsAdapter.setSelectedNumber((String) numberView.getTag());
			headerHolder.setOnClickListener(this);
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_light, 0);
		}
		else
		{
			headerHolder.setOnClickListener(null);
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		billingItem.setVisibility(enableBilling ? VISIBLE : GONE);
		planSummaryItem.setVisibility(showPlanSummary ? VISIBLE : GONE);
		topUpItem.setText(showPlanSummary ? R.string.drawer_item_topUpSomeoneElse : R.string.drawer_item_topUp);

		// Unchecks the previously checked item, if its id still resolves to a view, before
		// recording and checking the new one.
		if ( ViewUtils.findView(this, this.checkedItemId) != null )
			((DrawerItemView) ViewUtils.findView(this, this.checkedItemId)).setChecked(false);

		this.checkedItemId = checkedItemId;
		((DrawerItemView) ViewUtils.findView(this, this.checkedItemId)).setChecked(true);
	}

	private void scrollToTop()
	{
		ScrollView scroller = ViewUtils.findView(getRootView(), R.id.drawer_scroller);
		if ( scroller != null )
			scroller.fullScroll(ScrollView.FOCUS_UP);
	}

	/* Interface Methods */

	// DrawerLayout.DrawerListener

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
		this.slideOffset = slideOffset;

		if ( !isDrawerOpen )
		{
			// Maps the last part of the slide onto 0..1. With openThreshold 0.85, an offset of
			// 0.925 gives 0.075 / 0.15 = 0.5, so the header and menu are half opaque and shifted
			// from -width/2 to -width/4; offsets at or below 0.85 give 0, and 1.0 gives 1, fully
			// in place.
			float menuSlideOffset = Math.max(0, this.slideOffset - openThreshold) / (1f - openThreshold);
			headerHolder.setAlpha(menuSlideOffset);
			headerHolder.setTranslationX(-(width / 2) + width * menuSlideOffset / 2f);
			menuHolder.setAlpha(menuSlideOffset);
			menuHolder.setTranslationX(menuSlideOffset * width / 2f + -(width / 2));

			// Below the threshold the curve follows the slide offset, above it the open curve is used
			if (slideOffset < openThreshold)
				updateDrawerCloseCurve();
			else
				updateDrawerOpenCurve();
		}
	}

	private void updateDrawerOpenCurve()
	{
		// Starts where the close curve's pathX ends at the threshold: with width 400, 400 * 0.15 +
		// 200 * 0.6 = 180.
		float baseX = width * (1f - openThreshold) + width / 2f * Math.max(0f, openThreshold - 0.25f);
		// Progress of the slide past the threshold
		float overThreshold = Math.max(slideOffset - openThreshold, 0f) / 0.2f;

		pathStartY = 0f;
		pathEndY = height;
		// With width 400 and slideOffset 1.0, overThreshold is 0.15 / 0.2 = 0.75, so pathX moves
		// from 180 to 180 + 300 = 480 and the control point is pulled left by 400 * 1.2 * 0.75 =
		// 360.
		pathX = baseX + width * overThreshold;
		pathControlX = (float) getRight() + width - width / 2f * Math.max(0f, openThreshold - 0.25f) - width * 1.2f * overThreshold;

		invalidate();
	}

	private void updateDrawerCloseCurve()
	{
		pathStartY = 0f;
		pathEndY = height;
		// With width 400, offset 0 puts pathX at 400 and offset 0.5 gives 200 + 50 = 250: past
		// 0.25 the second term pulls it back right, while the control point moves in from width
		// beyond the right edge by the same 50.
		pathX = width * (1f - slideOffset) + width / 2f * Math.max(0f, slideOffset - 0.25f);
		pathControlX = (float) getRight() + width - width / 2f * Math.max(0f, slideOffset - 0.25f);

		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;

		// Resets the touch point so the bulge sits at mid-height until a new touch arrives.
		touchX = 0f;
		touchY = height / 2;
	}

	@Override
	public void onClick(final View v)
	{
		// Clicks that ViewUtils.isClickAllowed rejects are dropped before the superclass sees
		// them.
		if ( !ViewUtils.isClickAllowed() )
			return;

		super.onClick(v);

		switch ( v.getId() )
		{
			case R.id.drawer_exitBtn:
				scrollToTop();
				callback.onExit(true);
				break;
			case R.id.drawer_item_signOut:
				callback.onSignOut();
				break;
			case R.id.drawer_headerHolder:
				// Toggling the name view drives onCheckedChanged, which shows or hides the
				// connections list; the header only receives clicks when bind enabled the
				// switcher.
				nameView.setChecked(!nameView.isChecked());
				break;
			default:
				// Views that are not DrawerItemView skip the check change but still report their
				// id.
				if ( v instanceof DrawerItemView )
				{
					if ( ViewUtils.findView(this, checkedItemId) != null )
						((DrawerItemView) ViewUtils.findView(this, checkedItemId)).setChecked(false);

					((DrawerItemView) v).setChecked(true);
					checkedItemId = v.getId();
				}

				// The report runs 100 ms later on the view's handler, after the new check state
				// has already been applied.
				postDelayed(() -> {
					scrollToTop();
					callback.onItemSelected(v.getId());
				}, 100);
				break;
		}
	}

	// CheckedChangeListener

	@Override
	public <V extends View & Checkable> void onCheckedChanged(V buttonView, boolean isChecked)
	{
		switch ( buttonView.getId() )
		{
			case R.id.drawer_name:
				if ( isChecked )
				{
					// The selected number is refreshed each time the list opens, so it matches the
					// latest bind.
					connectionsAdapter.setSelectedNumber((String) numberView.getTag());
					showAnimator.start();
				}
				else
				{
					hideAnimator.start();
				}
				break;
		}
	}

	// ConnectionsAdapter.Listener

	@Override
	public void onConnectionClicked(String accountNo, String mobileNo)
	{
		callback.onConnectionSelected(accountNo, mobileNo);
	}

	// OnTouchListener

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Down and move events both record the position; touchY becomes the control point's height
		// in onDraw.
		switch ( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();
				touchY = event.getY();
				break;
		}

		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if ( isDrawerOpen )
		{
			// When fully open, the scrim is a plain rectangle over the view's bounds.
			canvas.drawRect(getLeft(), getTop(), getRight(), getBottom(), scrimPaint);
		}
		else
		{
			// rewind clears the previous frame's path. The outline runs from the left edge along
			// the top to pathX, curves down to pathX at the bottom while bulging toward
			// (pathControlX, touchY), and returns along the bottom to the left edge.
			path.rewind();
			path.moveTo(getLeft(), pathStartY);
			path.lineTo(pathX, pathStartY);
			path.cubicTo(pathX, pathStartY, pathControlX, touchY, pathX, pathEndY);
			path.lineTo(pathX, pathEndY);
			path.lineTo(getLeft(), pathEndY);
			path.close();

			canvas.drawPath(path, scrimPaint);
		}
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		isDrawerOpen = true;
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		scrollToTop();
		// Collapses the connections list so the drawer reopens with it hidden.
		nameView.setChecked(false);

		isDrawerOpen = false;
	}

	@Override
	public void onDrawerStateChanged(int newState)
	{}

	private void setupAnimations()
	{
		// Both animators move the list between offset pixels above its place and its place itself,
		// fading in parallel over 300 ms.
		int offset = getResources().getDimensionPixelSize(R.dimen.padding_24);
		showAnimator = new AnimatorSet();
		showAnimator.playTogether(
			ObjectAnimator.ofFloat(connectionsList, TRANSLATION_Y, -offset, 0f),
			ObjectAnimator.ofFloat(connectionsList, ALPHA, 0f, 1f)
		);
		showAnimator.addListener(new com.welveza.android.animation.SimpleAnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				// Made visible at the start so the fade-in can be seen.
				connectionsList.setVisibility(View.VISIBLE);
			}
		});
		showAnimator.setInterpolator(new DecelerateInterpolator());
		showAnimator.setDuration(300);

		hideAnimator = new AnimatorSet();
		hideAnimator.playTogether(
			ObjectAnimator.ofFloat(connectionsList, TRANSLATION_Y, 0f, -offset),
			ObjectAnimator.ofFloat(connectionsList, ALPHA, 1f, 0f)
		);
		hideAnimator.addListener(new com.welveza.android.animation.SimpleAnimatorListener()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				// Set to gone only at the end, so the list stays visible while it fades out.
				connectionsList.setVisibility(View.GONE);
			}
		});
		hideAnimator.setInterpolator(new DecelerateInterpolator());
		hideAnimator.setDuration(300);
	}

	/* Inner Classes */

	public @interface ItemId {

	}

	static class SavedState
		extends BaseSavedState
	{
		/**
		 * 1 when the drawer was open, 0 otherwise.
		 */
		int checkedState;

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		private SavedState(Parcel in)
		{
			super(in);
			this.checkedState = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(this.checkedState);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}

	/**
	 * Receives the drawer's navigation events: onExit with true from the exit button,
	 * onItemSelected with the clicked view's id, onConnectionSelected from the connections list,
	 * and onSignOut.
	 */
	public interface Callback
	{
		void onExit(boolean rootSelect);
		void onItemSelected(int itemId);
		void onConnectionSelected(String accountNumber, String mobileNumber);
		void onSignOut();
	}
}
