/*
 * Holds an immutable pair of display duration and drawable resource id, made through the nested
 * Builder, which refuses to build unless both were set. equals accepts any
 * FrameAnimationView.Frame and compares through its getters, so a Frame of another implementation
 * with the same two values is equal. hashCode mixes both ints so that equal frames hash alike.
 */
package com.welveza.android.widget;

/**
 * Value type for one frame of a FrameAnimationView: a drawable resource id and how long it shows.
 * Only its Builder creates it.
 */
final class AutoValue_FrameAnimationView_Frame extends FrameAnimationView.Frame {

  private final int duration;

  private final int resourceId;

  private AutoValue_FrameAnimationView_Frame(
      int duration,
      int resourceId) {
    this.duration = duration;
    this.resourceId = resourceId;
  }

  @Override
  public int getDuration() {
    return duration;
  }

  @Override
  public int getResourceId() {
    return resourceId;
  }

  @Override
  public String toString() {
    return "Frame{"
        + "duration=" + duration + ", "
        + "resourceId=" + resourceId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FrameAnimationView.Frame) {
      FrameAnimationView.Frame that = (FrameAnimationView.Frame) o;
      return (this.duration == that.getDuration())
          && (this.resourceId == that.getResourceId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Each field is folded in by multiply then xor; int overflow wraps silently, which is harmless
    // for a hash.
    h ^= duration;
    h *= 1000003;
    h ^= resourceId;
    return h;
  }

  static final class Builder extends FrameAnimationView.Frame.FrameBuilder {
    /**
     * Boxed so that null marks a property whose setter never ran.
     */
    private Integer duration;
    private Integer resourceId;

    Builder() {
    }

    @Override
    public FrameAnimationView.Frame.FrameBuilder setDuration(int duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public FrameAnimationView.Frame.FrameBuilder setResourceId(int resourceId) {
      this.resourceId = resourceId;
      return this;
    }

    @Override
    public FrameAnimationView.Frame build() {
      // Gathers every unset property before failing, so one exception names them all, e.g. "
      // duration resourceId" when neither setter was called.
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.resourceId == null) {
        missing += " resourceId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FrameAnimationView_Frame(
          this.duration,
          this.resourceId);
    }
  }

}
