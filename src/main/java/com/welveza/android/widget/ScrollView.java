package com.welveza.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import java.util.ArrayList;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

public class ScrollView extends android.widget.ScrollView
{
	// Scroll listeners to notify
	private final ArrayList<ScrollListener> listeners = new ArrayList<ScrollListener>();

	// Used for detecting idle scroll changes
	private final ScrollIdleHandler idleHandler = new ScrollIdleHandler();

	// Cache the last Y value, to properly detect changes
	private int lastScrollY;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private boolean touching;
	private boolean flinging;

	public ScrollView(Context context)
	{
		super(context);
	}

	public ScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void addScrollListener(ScrollListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeScrollListener(ScrollListener listener)
	{
		listeners.remove(listener);
	}


	/*****************************
	 * Scroll capturing overrides
	 *****************************/

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Listeners are iterated last to first, so one that removes itself during a callback does
		// not cause the others to be skipped.
		super.onScrollChanged(l, t, oldl, oldt);
		// Make sure our scroll changed at all
		if (lastScrollY != t)
		{
			// Positive dy means the content scrolled down.
			int dy = t - lastScrollY;
			lastScrollY = t;

			if (touching)
			{
				// Without a touch, the state stays as it was, either fling or idle.
				setScrollState(SCROLL_STATE_TOUCH_SCROLL);
			}

			// Notify any listeners
			for (int i = listeners.size() - 1; i >= 0; i--)
			{
				listeners.get(i).onScrolled(dy);
			}

			// Track our idle state
			idleHandler.trackScrollY(t);
		}
	}

	/**
	 * Listeners are notified only from setScrollState, and only when the state actually changes.
	 */
	protected void dispatchScrollState(int state)
	{
		for (int i = listeners.size() - 1; i >= 0; i--)
		{
			listeners.get(i).onScrollStateChanged(state);
		}
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		flinging = true;
		// The state is set after super.fling, so listeners see FLING once the fling has begun.
		setScrollState(SCROLL_STATE_FLING);

		// Notify any listeners
		for (int i = listeners.size() - 1; i >= 0; i--)
		{
			listeners.get(i).onFling(velocityY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				// A new touch stops any fling in progress.
				flinging = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				// Some of the above motions should stop flinging, so do a check after they've
				// been dispatched.
				post(new Runnable() {
					@Override
					public void run() {
						if(!flinging && !touching) {
							setScrollState(SCROLL_STATE_IDLE);
						}
					}
				});
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setScrollState(int state) {
		if(state != scrollState) {
			switch (state) {
				case SCROLL_STATE_IDLE:
				case SCROLL_STATE_FLING:
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					throw new IllegalArgumentException("Scroll state not valid");
			}
			// Idle clears both flags, so a stale touching or flinging value cannot outlive the
			// scroll.
			if(state == SCROLL_STATE_IDLE) {
				flinging = false;
				touching = false;
			}
			scrollState = state;
			dispatchScrollState(scrollState);
		}
	}

	/****************************
	 * Inner classes
	 ****************************/

	/**
	 * Receives the scroll changes, state changes and flings of a ScrollView.
	 */
	public interface ScrollListener
	{
		void onScrolled(int dy);

		void onScrollStateChanged(int state);

		void onFling(int velocityY);
	}

	/**
	 * Keeps checking the scroll Y until it stops changing, then reports the idle state.
	 */
	private class ScrollIdleHandler extends Handler
	{
		private int lastY;

		void trackScrollY(int scrollY)
		{
			// Each new Y restarts a 50 ms quiet timer.
			if (lastY != scrollY)
			{
				lastY = scrollY;
				removeMessages(0);
				sendEmptyMessageDelayed(0, 50);
			}
		}

		@Override
		public void handleMessage(Message msg)
		{
			// While a finger is down, idle is never reported. The next scroll change restarts the
			// check.
			if (!touching)
			{
				int scrollY = getScrollY();
				// Check to see if we stabilised
				if (lastY == scrollY)
				{
					setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
				else
				{
					// Send another message in a bit
					lastY = scrollY;
					removeMessages(0);
					// Y is still moving, so it is checked again every 5 ms until it settles.
					sendEmptyMessageDelayed(0, 5);
				}
			}
		}
	}
}
