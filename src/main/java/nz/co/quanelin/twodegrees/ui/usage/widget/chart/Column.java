/*
 * Defines the chart's data model, in which a column is a label plus an ordered list of segments
 * and both are built through static of factories. Each segment carries a value and a
 * color-state-list resource that it resolves lazily the first time it is drawn. total adds up the
 * segment values.
 */
package nz.co.quanelin.twodegrees.ui.usage.widget.chart;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import nz.co.quanelin.twodegrees.utils.Utils;

public abstract class Column {

    public static Column of(@NonNull String label, @NonNull Segment... segments) {
        // Arrays.asList wraps the varargs array instead of copying it, so later writes to that
        // array show through the column's segment list.
        return of(label, Arrays.asList(segments));
    }

    public static Column of(@NonNull String label, @NonNull List<Segment> segments) {
        return new AutoValue_Column(label, segments);
    }

    public abstract String getLabel();

    public abstract List<Segment> getSegments();

    public float total() {
        return Utils.sumOf(getSegments(), (Utils.FloatFunc<Segment>) Segment::getValue);
    }

    public static abstract class Segment {

        private ColorStateList colorStateList;

        public static Segment of(float value, @ColorRes int colorListRes) {
            return new AutoValue_Column_Segment(value, colorListRes);
        }

        public abstract float getValue();

        public abstract int getColorListRes();

        /**
         * The list is resolved once, with the first context passed, and then cached on this
         * instance. Later calls return the cached list even when given a different context. The
         * cache plays no part in equals or hashCode.
         */
        public ColorStateList getColorStateList(Context context) {
            if (colorStateList == null) {
                colorStateList = ContextCompat.getColorStateList(context, getColorListRes());
            }
            return colorStateList;
        }

    }

}
