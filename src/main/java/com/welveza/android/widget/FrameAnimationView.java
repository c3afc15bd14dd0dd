/*
 * Plays a sequence of drawable resources as a frame-by-frame animation: a background AsyncTask
 * decodes the frames while the UI thread draws them. The loader and onDraw pass RenderedFrame
 * slots through two concurrent queues. The loader takes a slot from recycledQueue, decodes the
 * next Frame into its bitmap and adds it to renderedQueue; onDraw polls the next ready frame and
 * returns the one it replaces to recycledQueue. Callers set frames with setFrames and then call
 * startAnimation, and a start made while detached is deferred until onAttachedToWindow.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import nz.co.quanelin.twodegrees.App;

public class FrameAnimationView extends View {

	/**
	 * Number of empty slots seeded per start, and the most decoded frames the loader lets wait in
	 * renderedQueue.
	 */
	private static final int LOAD_MAX = 6;
	/**
	 * Fallback frame duration in milliseconds for onDraw pacing when no frame is shown; it matches
	 * the default Frame duration.
	 */
	private static final int MIN_SLEEP = 33;

	private ConcurrentLinkedQueue<RenderedFrame> renderedQueue = new ConcurrentLinkedQueue<>();
	private ConcurrentLinkedQueue<RenderedFrame> recycledQueue = new ConcurrentLinkedQueue<>();
	private List<Frame> frames = new ArrayList<>();
	/**
	 * Frames shown since the last start; onDraw keeps requesting redraws until this reaches
	 * frames.size().
	 */
	private int drawnCount = 0;
	/**
	 * Index of the next frame the background loader decodes; it is advanced on the worker thread.
	 */
	private int loadIndex = 0;
	private RenderedFrame currentFrame;
	private Paint paint;
	long lastLoadTime = -1;
	long lastFrameTime = -1;
	private AsyncTask<Object, Integer, Boolean> loadTask;
	private Callbacks callbacks;
	private boolean attached = false;
	/**
	 * Set when startAnimation is called while detached, so onAttachedToWindow can start the
	 * animation then.
	 */
	private boolean startPending = false;

	public FrameAnimationView(Context context) {
		super(context);
		initPaint(context, null, 0, 0);
	}

	public FrameAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context, attrs, 0, 0);
	}

	public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context, attrs, defStyleAttr, 0);
	}

	public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaint(context, attrs, defStyleAttr, defStyleRes);
	}

	private void initPaint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		paint = new Paint();
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Uses the first frame's decoded bounds, so the view is measured as that frame's size; with no
	 * frames it falls back to the View minimum.
	 */
	@Override
	protected int getSuggestedMinimumHeight() {
		if(frames != null && frames.size() > 0) {
			return frames.get(0).getSize().y;
		}
		return super.getSuggestedMinimumHeight();
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		if(frames != null && frames.size() > 0) {
			return frames.get(0).getSize().x;
		}
		return super.getSuggestedMinimumWidth();
	}


	/**
	 * Requests the first frame's size plus padding and lets resolveSizeAndState fit it to the
	 * parent's constraints.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 0),
				resolveSizeAndState(getPaddingBottom() + getPaddingTop() + getSuggestedMinimumHeight(), heightMeasureSpec, 0));
	}

	@Override
	protected void onAttachedToWindow() {
		// Set before the pending start so that startAnimation passes its attached check.
		attached = true;
		super.onAttachedToWindow();
		if(startPending) startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing this also ends the loader loop, which checks attached on each pass.
		attached = false;
		super.onDetachedFromWindow();
		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean draw = true;
		int duration = currentFrame != null ? currentFrame.getDuration() : MIN_SLEEP; // fall back to the minimum sleep amount
		// Advances only once three quarters of the shown frame's duration has passed; for a 100 ms
		// frame, the next one may appear after 75 ms.
		if(SystemClock.uptimeMillis() - lastFrameTime < (int) (duration * .75f)) {
			draw = false;
		}
		// Swaps frames only when a decoded one is ready; otherwise the else branch redraws the
		// current bitmap, so the view keeps its last image while the loader catches up.
		if(draw && drawnCount < frames.size() && renderedQueue.peek() != null) {
			// Clear current
			if(currentFrame != null) {
				// Send this back out to be rendered
				recycledQueue.add(currentFrame);
			}
			currentFrame = renderedQueue.poll();
			canvas.drawBitmap(currentFrame.getBitmap(), currentFrame.getPosition().x, currentFrame.getPosition().y, paint);
			++drawnCount;
			lastFrameTime = SystemClock.uptimeMillis();
		} else if(currentFrame != null) {
			canvas.drawBitmap(currentFrame.getBitmap(), currentFrame.getPosition().x, currentFrame.getPosition().y, paint);
		}

		// Schedules another pass until every frame has been shown; after the last one the view
		// stops invalidating itself and keeps showing the final frame.
		if(drawnCount < frames.size()) {
			postInvalidate();
		}
	}

	public void startAnimation() {
		// Cancels any previous loader before the counters below are reset.
		stopAnimation();
		if(!attached) {
			// Loading needs the window; it starts from onAttachedToWindow.
			startPending = true;
			return;
		}
		lastFrameTime = SystemClock.uptimeMillis();
		drawnCount = 0;
		loadIndex = 0;
		// Empty slots carry no bitmap, so the first LOAD_MAX decodes allocate new bitmaps; later
		// decodes reuse the bitmaps of frames that onDraw has handed back.
		for(int i = 0; i < LOAD_MAX; ++i) recycledQueue.add(RenderedFrame.empty());

		loadTask = new AsyncTask<Object, Integer, Boolean>() {

			@Override protected Boolean doInBackground(Object... params) { return loadFrames(params);}
			@Override protected void onPostExecute(Boolean aBoolean) { notifyFinished(aBoolean);}
			@Override protected void onCancelled(Boolean aBoolean) { notifyCancelled(aBoolean);}

			protected Boolean loadFrames(Object... params) {
				List<Frame> frames = (List<Frame>) params[0];
				// Stops when every frame is decoded or the view detaches; both cases return true
				// as a normal finish.
				while(loadIndex < frames.size() && attached) {
					if(isCancelled()) return false;
					lastLoadTime = SystemClock.uptimeMillis();
					// Waits in 1 ms steps while LOAD_MAX frames are already queued or no slot has
					// come back from onDraw.
					if(renderedQueue.size() >= LOAD_MAX || recycledQueue.peek() == null) {
						try { Thread.sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
					} else {
						RenderedFrame.RenderedFrameBuilder builder = RenderedFrame.render(FrameAnimationView.this.frames.get(loadIndex), recycledQueue.poll().getBitmap());
						// A failed decode ends loading with false, but onPostExecute still runs,
						// so callbacks receive onFinished.
						if(builder == null) return false;
						RenderedFrame frame = builder.build();
						renderedQueue.add(frame);
						++loadIndex;
					}
				}
				return true;
			}

			// Runs on the UI thread once loading ends without cancellation, which can be before
			// the last frames are drawn.
			protected void notifyFinished(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				if (callbacks != null) {
					callbacks.onFinished();
				}
			}
			protected void notifyCancelled(Boolean aBoolean) {
				super.onCancelled(aBoolean);
				if (callbacks != null) {
					callbacks.onCancelled();
				}
			}
		};
		loadTask.execute(frames);
		// The first redraw is requested after 150 ms; from then on onDraw schedules its own
		// redraws.
		postDelayed(this::postInvalidate, 150);
	}

	public void stopAnimation() {
		startPending = false;
		if(loadTask != null) {
			loadTask.cancel(true);
		}
	}

	/**
	 * If no decoded frame is waiting, the next onDraw draws nothing and paces itself with
	 * MIN_SLEEP.
	 */
	public void clearCurrentFrame() {
		currentFrame = null;
		invalidate();
	}

	public void setFrames(List<Frame> frames) {
		// Empties both queues and the frame list. A load task that is still running is
		// cancelled first.
		if(loadTask != null) loadTask.cancel(true);
		clearQueues();
		this.frames.addAll(frames);
	}

	/**
	 * Also empties the frame list, so new frames must be added after this call, as setFrames does.
	 */
	private void clearQueues() {
		recycledQueue.clear();
		renderedQueue.clear();
		frames.clear();
	}

	@AutoValue
	public static abstract class Frame {

		@AutoValue.Builder
		public static abstract class FrameBuilder {
			public abstract FrameBuilder setDuration(int duration);
			public abstract FrameBuilder setResourceId(int resourceId);
			public abstract Frame build();
		}

		/**
		 * Bounds cached by getSize; this field is not an AutoValue property.
		 */
		private Point size;

		public static FrameBuilder newBuilder() {
			// The default duration is 33 ms per frame, the same as MIN_SLEEP.
			return new AutoValue_FrameAnimationView_Frame.Builder().setDuration(33);
		}

		public abstract int getDuration();

		public abstract int getResourceId();

		/**
		 * Decodes the frame's resource as a mutable RGB_565 bitmap, into recycle's memory when
		 * configureReuse allows it; a null recycle, as from an empty slot, gives a freshly
		 * allocated bitmap.
		 */
		Bitmap decode(Bitmap recycle) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			if (recycle != null) {
				configureReuse(options, recycle);
			}
			return BitmapFactory.decodeResource(App.getInstance().getResources(), getResourceId(), options);
		}


		/**
		 * On the first call it decodes only the bounds, not the pixels, and caches them for
		 * measuring, reuse checks and centring.
		 */
		public Point getSize() {
			if(size == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				BitmapFactory.decodeResource(App.getInstance().getResources(), getResourceId(), options);
				size = new Point(options.outWidth, options.outHeight);
			}
			return size;
		}

		/**
		 * For example, a 100x50 frame reused with an RGB_565 bitmap needs 100*50*2 = 10,000 bytes,
		 * so a candidate with at least that allocation becomes inBitmap; otherwise the candidate
		 * is recycled and the decode allocates a new bitmap.
		 */
		private void configureReuse(BitmapFactory.Options options, Bitmap reuse) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// From Android 4.4 (KitKat) onward we can re-use if the byte size of
				// the new bitmap is smaller than the reusable bitmap candidate
				// allocation byte count.
				if (reuse.getConfig() != null && getSize().x * getSize().y * bytesPerPixel(reuse.getConfig()) <= reuse.getAllocationByteCount()) {
					options.inBitmap = reuse;
				} else {
					// Reuse not possible - make sure the incompatible bitmap is recycled
					reuse.recycle();
				}
			} else {
				// Reuse not supported here - recycle the bitmap
				reuse.recycle();
			}
		}

		/**
		 * Configs not listed count as 1 byte per pixel.
		 */
		private int bytesPerPixel(Bitmap.Config config) {
			switch (config) {
				case ALPHA_8:
					return 1;
				case ARGB_4444:
				case RGB_565:
					return 2;
				case ARGB_8888:
					return 4;
				default:
					return 1;
			}
		}

	}

	@AutoValue
	static abstract class RenderedFrame {

		/**
		 * Returns null when decoding fails; otherwise it returns a builder with the bitmap centred
		 * in the frame's size, so a 100-wide size and an 80-wide bitmap give left = 10.
		 */
		public static RenderedFrameBuilder render(Frame frame, Bitmap bitmap) {
			Bitmap rendered = frame.decode(bitmap);
			if(rendered == null) return null;
			int left = (frame.getSize().x - rendered.getWidth())/2;
			int top = (frame.getSize().y - rendered.getHeight())/2;

			return new AutoValue_FrameAnimationView_RenderedFrame.Builder()
					.setDuration(frame.getDuration())
					.setBitmap(rendered)
					.setPosition(new Point(left, top));
		}

		/**
		 * Placeholder slot with no bitmap, used to seed recycledQueue.
		 */
		static RenderedFrame empty() {
			return new AutoValue_FrameAnimationView_RenderedFrame.Builder()
					.setDuration(33)
					.setPosition(new Point())
					.build();
		}

		@AutoValue.Builder
		static abstract class RenderedFrameBuilder {
			abstract RenderedFrameBuilder setDuration(int duration);
			abstract RenderedFrameBuilder setBitmap(Bitmap bitmap);
			abstract RenderedFrameBuilder setPosition(Point position);
			abstract RenderedFrame build();
		}

		// Nullable: the empty placeholder slots carry no bitmap until one is decoded into them.
		@Nullable abstract Bitmap getBitmap();
		abstract int getDuration();
		abstract Point getPosition();
	}

	/**
	 * Called on the UI thread when the loader ends; onFinished means decoding has completed, not
	 * that every frame has been drawn.
	 */
	public interface Callbacks {
		void onCancelled();
		void onFinished();
	}
}
