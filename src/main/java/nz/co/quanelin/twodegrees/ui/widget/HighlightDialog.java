package nz.co.quanelin.twodegrees.ui.widget;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.welveza.android.util2.i;
import com.welveza.android.util2.l;
import com.seldevo.e;

import nz.co.quanelin.twodegrees.R;

/**
 * Dialog that dims the screen except a rounded area and shows a message bubble. Extras keys:
 * coords, msg, alignLeft, leftArrow, radius.
 */
public final class HighlightDialog extends com.welveza.android.c.a.b_2<HighlightDialog.Callbacks> {

    public HighlightDialog() {
    }

    public HighlightDialog(Bundle extras) {
        super(extras);
    }

    @Override
    protected int g() {
        return R.layout.dialog_highlight;
    }

    @Override
    protected void b(View contentView) {
        Bundle extras = i();

        // The same rect positions the bubble and cuts the hole in the overlay.
        RectF coords = extras.getParcelable("coords");
        HighlightBubble highlightBubble = contentView.findViewById(R.id.dialog_highlightBubble);
        highlightBubble.show(
                coords,
                extras.getString("msg", null),
                extras.getBoolean("alignLeft", false),
                extras.getBoolean("leftArrow", false));
        highlightBubble.setOnClickListener(new l.a_2() {
            @Override
            protected void a(View v) {
                HighlightDialog.this.h().b(HighlightDialog.this);
                if (HighlightDialog.this.a != null) {
                    HighlightDialog.this.a.onHighlightDismissed();
                }
            }
        });

        HighlightView targetView = contentView.findViewById(R.id.dialog_highlightView);
        // Without a radius extra, the corner radius is the padding_5 dimension.
        float radius = extras.getFloat("radius", contentView.getResources().getDimension(R.dimen.padding_5));
        targetView.setHighlight2(coords, radius);
    }

    /**
     * Covers the view's width minus its left and right padding and its full height, grown by
     * splash on each side. Only left and top are clamped at 0. With offset (10,100), width 200,
     * height 50, padding 8 and splash 4, the rect is (14, 96, 206, 154).
     */
    public static RectF computeHighlightRect(View view, RectF splash) {
        int w = view.getWidth(), h = view.getHeight();
        Point offset = l.a(view, (ViewParent) view.getRootView());
        RectF bounds = new RectF(
                offset.x + view.getPaddingLeft() - splash.left,
                offset.y - splash.top,
                offset.x + (w - view.getPaddingRight()) + splash.right,
                offset.y + h + splash.bottom
        );

        return new RectF(Math.max(bounds.left, 0), Math.max(bounds.top, 0), bounds.right, bounds.bottom);
    }

    public interface Callbacks {
        void onHighlightDismissed();
    }

    public static class Builder extends com.welveza.android.c.a.a_2.a_3 {

        @Override
        public com.welveza.android.c.a.a_2 a() {
            return build();
        }

        public Builder() {
            a.putString("controllerTag", HighlightDialog.class.getSimpleName());
        }

        public HighlightDialog build() {
            return new HighlightDialog(a);
        }

        @Override
        public void a(e feed) {
            // Validation and super.a run only when feed.h().e(tag) returns null. Otherwise this
            // call does nothing.
            String tag = a.getString("controllerTag", "");
            e c = feed.h().e(tag);
            if (c == null) {
                RectF highlightArea = a.getParcelable("coords");
                // Missing coords throw, and so does a msg that fails the i.a check. Both happen
                // before anything is shown.
                if (highlightArea == null) {
                    throw new NullPointerException("Highlight coords not supplied");
                }
                if (i.a((CharSequence) a.getString("msg"))) {
                    throw new NullPointerException("Message not supplied");
                }
                super.a(feed);
            }
        }
    }

    public interface Highlightable {
    }
}
