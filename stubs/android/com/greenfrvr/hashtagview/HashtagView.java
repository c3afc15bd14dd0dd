// Stand-in for the hashtag-view library's HashtagView (com.greenfrvr:hashtag-view), which is not
// served here. Only the members the app calls. It shows each item as one text child, in a row,
// with the text the given transform prepares for it.
package com.greenfrvr.hashtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class HashtagView extends LinearLayout {

    public HashtagView(Context context) {
        this(context, null);
    }

    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the shown tags with one text view per item, in list order.
     */
    public <T> void setData(List<T> list, DataTransform<T> transformer) {
        removeAllViews();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (T item : list) {
            TextView tag = new TextView(getContext());
            tag.setText(transformer.prepare(item));
            tag.setPadding(0, 0, gap, 0);
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

    public interface DataStateTransform<T> extends DataTransform<T> {
        CharSequence prepareSelected(T item);
    }
}
