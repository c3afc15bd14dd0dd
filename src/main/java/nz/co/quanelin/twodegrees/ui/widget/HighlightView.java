/*
 * A clickable overlay that fills everything except a rounded rectangle with a fixed colour,
 * cutting a hole around the highlighted area. The rectangle arrives in screen coordinates and is
 * moved into this view's coordinates whenever it is set or the view changes size. Because it is
 * clickable, the view takes touches anywhere inside its bounds, including the cut-out.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.welveza.android.Logger;

import nz.co.quanelin.twodegrees.R;

public final class HighlightView extends View {

    private Paint paint;
    private Path path;
    private final RectF highlightRect = new RectF();
    private float radius;

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.deep_sea_blue50));
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
        // The inverse even-odd fill paints the area outside the path, so the round rect becomes
        // the hole.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        setClickable(true);
    }

    public void setHighlight(RectF highlightRect, float radius) {
        Logger.debug(getClass().getSimpleName(), "setHighlight(%s)", highlightRect);
        this.highlightRect.set(highlightRect);
        this.radius = radius;
        updatePath();
    }

    private void updatePath() {
        int[] loc = new int[2];
        // Before the view has a screen position this may read (0,0); the path is rebuilt from
        // onSizeChanged once the view is laid out.
        getLocationOnScreen(loc);

        RectF transposedHighlightRect = new RectF(highlightRect);
        // Translate the highlight area from screen coordinates into this view's coordinates
        transposedHighlightRect.offset(-loc[0], -loc[1]);

        path.reset();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            path.moveTo(0, 0);
        }
        path.addRoundRect(transposedHighlightRect, radius, radius, Path.Direction.CW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            path.moveTo(getWidth(), getHeight());
            path.close();
        }
        // Requests a redraw so onDraw paints the new path.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        updatePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
