/*
 * Holds a labelled chart column as an immutable pair of label and segment list. The constructor
 * rejects a null label or null segments. Equality, hashing and the string form are all derived
 * from those two fields.
 */
package nz.co.quanelin.twodegrees.ui.usage.widget.chart;

import java.util.List;

final class AutoValue_Column extends Column {

  private final String label;

  private final List<Column.Segment> segments;

  AutoValue_Column(
      String label,
      List<Column.Segment> segments) {
    if (label == null) {
      throw new NullPointerException("Null label");
    }
    this.label = label;
    if (segments == null) {
      throw new NullPointerException("Null segments");
    }
    this.segments = segments;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public List<Column.Segment> getSegments() {
    return segments;
  }

  @Override
  public String toString() {
    return "Column{"
         + "label=" + label + ", "
         + "segments=" + segments
        + "}";
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The comparison goes through the Column getters, so any Column with an equal label and an
    // equal segment list counts as equal.
    if (o instanceof Column) {
      Column that = (Column) o;
      return (this.label.equals(that.getLabel()))
           && (this.segments.equals(that.getSegments()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in order: start at 1, multiply by 1000003, XOR in the label hash, then
    // repeat the multiply and XOR for the segments hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= label.hashCode();
    h$ *= 1000003;
    h$ ^= segments.hashCode();
    return h$;
  }

}
