/*
 * Holds an immutable frame ready to draw: a bitmap that may be null, a display duration and a
 * position, built through the nested Builder. The Builder rejects a null position as soon as
 * setPosition is called, and build fails if duration or position was never set, while bitmap may
 * stay unset. equals and hashCode treat a null bitmap as its own value and otherwise rely on
 * Bitmap and Point equality. Because the builder guarantees a position, both read it without a
 * null check.
 */
package com.welveza.android.widget;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Value type for a decoded frame waiting to be drawn. The bitmap is nullable, so the empty
 * placeholder slots carry none; the position is required.
 */
final class AutoValue_FrameAnimationView_RenderedFrame extends FrameAnimationView.RenderedFrame {

  private final Bitmap bitmap;

  private final int duration;

  private final Point position;

  private AutoValue_FrameAnimationView_RenderedFrame(
      Bitmap bitmap,
      int duration,
      Point position) {
    this.bitmap = bitmap;
    this.duration = duration;
    this.position = position;
  }

  @Override
  Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  int getDuration() {
    return duration;
  }

  @Override
  Point getPosition() {
    return position;
  }

  @Override
  public String toString() {
    return "RenderedFrame{"
        + "bitmap=" + bitmap + ", "
        + "duration=" + duration + ", "
        + "position=" + position
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FrameAnimationView.RenderedFrame) {
      FrameAnimationView.RenderedFrame that = (FrameAnimationView.RenderedFrame) o;
      // Two null bitmaps match; a null bitmap never matches a non-null one.
      return (this.bitmap == null ? that.getBitmap() == null : this.bitmap.equals(that.getBitmap()))
          && (this.duration == that.getDuration())
          && (this.position.equals(that.getPosition()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null bitmap adds 0, consistent with equals treating two nulls as equal.
    h ^= (bitmap == null) ? 0 : bitmap.hashCode();
    h *= 1000003;
    h ^= duration;
    h *= 1000003;
    h ^= position.hashCode();
    return h;
  }

  static final class Builder extends FrameAnimationView.RenderedFrame.RenderedFrameBuilder {
    private Bitmap bitmap;
    /**
     * Boxed so an unset duration reads as null; bitmap has no such check because it is optional.
     */
    private Integer duration;
    private Point position;

    Builder() {
    }

    @Override
    FrameAnimationView.RenderedFrame.RenderedFrameBuilder setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      return this;
    }

    @Override
    FrameAnimationView.RenderedFrame.RenderedFrameBuilder setDuration(int duration) {
      this.duration = duration;
      return this;
    }

    @Override
    FrameAnimationView.RenderedFrame.RenderedFrameBuilder setPosition(Point position) {
      // Null is rejected here, so the position check in build only catches a setter that was never
      // called.
      if (position == null) {
        throw new NullPointerException("Null position");
      }
      this.position = position;
      return this;
    }

    @Override
    FrameAnimationView.RenderedFrame build() {
      // Lists every unset required field, e.g. " duration position", before any object is made.
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.position == null) {
        missing += " position";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FrameAnimationView_RenderedFrame(
          this.bitmap,
          this.duration,
          this.position);
    }
  }

}
