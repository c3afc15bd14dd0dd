/*
 * Places a speech bubble so that its container sits just below a target rectangle given in screen
 * coordinates, with the arrow shifted horizontally toward the target's left or right edge. show
 * stores the rectangle and alignment, sets the text and arrow image, then posts alignBubble.
 * Alignment also runs on attach, on size change and on every layout, so the bubble follows when
 * its own screen position changes. Clicks are passed to the inner button.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welveza.android.Logger;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;

public final class HighlightBubble extends FrameLayout {

    private TextView message;
    private View container;
    private ImageView arrow;
    private Button button;

    private final RectF area = new RectF();
    private boolean alignLeft;

    public HighlightBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_highlight_bubble, this, true);

        container = findViewById(R.id.highlightBubble_container);
        arrow = findViewById(R.id.highlightBubble_arrow);
        message = findViewById(R.id.highlightBubble_message);
        button = findViewById(R.id.highlightBubble_btn);
    }

    public void show(RectF area, String title, boolean alignLeft, boolean leftArrow) {
        this.area.set(area);
        message.setText(title);
        arrow.setImageResource(leftArrow ? R.drawable.ic_speech_arrow_left : R.drawable.ic_speech_arrow_right);
        this.alignLeft = alignLeft;

        // Posting delays alignment until the message view's queued work, including layout of the
        // new text, has run.
        message.post(this::alignBubble);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        button.setOnClickListener(l);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        alignBubble();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        alignBubble();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        alignBubble();
    }

    private void alignBubble() {
        // Until this view has been measured there is nothing to align against, so the call returns
        // early.
        if (getWidth() == 0 || getHeight() == 0) return;

        // The previous offset is cleared first so the location read next is the container's
        // resting position and offsets do not add up across calls.
        container.setTranslationY(0);

        Point loc = ViewUtils.getLocationOnScreen(container);
        RectF target = new RectF(area);
        // Converts the target from screen coordinates into the container's own coordinates, then
        // adds a small gap below it.
        target.offset(-loc.x, -loc.y);
        target.offset(0, getResources().getDimension(R.dimen.padding_10));

        float minPadding = getResources().getDimension(R.dimen.padding_32);

        float x;
        // With left alignment the arrow's right edge meets the target's left edge, and it is never
        // pushed left of minPadding; say target.left 200, arrow 40, minPadding 64: max(160, 24) =
        // 160. Right alignment, say target.right 300 in a 360 container: min(300, 296) = 296.
        if (alignLeft) {
            x = Math.max(target.left - arrow.getWidth(), minPadding - arrow.getWidth());
        } else {
            x = Math.min(target.right, container.getWidth() - minPadding);
        }
        arrow.setTranslationX(x);

        // The container's top moves to the target's bottom plus the gap, so the bubble hangs below
        // the highlighted area.
        float y = target.bottom;
        container.setTranslationY(y);

        Logger.debug(getClass().getSimpleName(), "alignBubble(width: %d, height: %d, area: %s, loc: %s) = x: %.1f, y: %.1f",
                getWidth(), getHeight(), area, loc, x, y);
    }
}
