/*
 * An overlay controller that paints a colour over everything except a rounded highlight rectangle
 * and shows a message bubble next to it. Its arguments bundle carries coords, msg, alignLeft,
 * leftArrow, an optional radius and controllerTag. The Builder refuses to show without coords or a
 * non-empty message, and does nothing if a controller with the same tag is already on the router.
 * Tapping the bubble's button pops the dialog and then notifies the callbacks.
 * computeHighlightRect turns a view's position into the rectangle these arguments expect.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.welveza.android.controller.CallbackController;
import com.welveza.android.controller.OverlayController;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.seldevo.Controller;

import nz.co.quanelin.twodegrees.R;

public final class HighlightDialog extends CallbackController<HighlightDialog.Callbacks> {

    public HighlightDialog() {
    }

    public HighlightDialog(Bundle extras) {
        super(extras);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_highlight;
    }

    @Override
    protected void onContentCreated(View contentView) {
        Bundle extras = getArgs();

        // The same rectangle drives both the bubble position and the cut-out, so the two line up.
        RectF coords = extras.getParcelable("coords");
        HighlightBubble highlightBubble = contentView.findViewById(R.id.dialog_highlightBubble);
        highlightBubble.show(
                coords,
                extras.getString("msg", null),
                extras.getBoolean("alignLeft", false),
                extras.getBoolean("leftArrow", false));
        highlightBubble.setOnClickListener(new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // The dialog is popped before the callback runs, so the callback sees it already
                // removed.
                HighlightDialog.this.getRouter().popController(HighlightDialog.this);
                if (HighlightDialog.this.callbacks != null) {
                    HighlightDialog.this.callbacks.onHighlightDismissed();
                }
            }
        });

        HighlightView targetView = contentView.findViewById(R.id.dialog_highlightView);
        // With no radius argument, the corner radius falls back to the padding_5 dimension.
        float radius = extras.getFloat("radius", contentView.getResources().getDimension(R.dimen.padding_5));
        targetView.setHighlight(coords, radius);
    }

    public static RectF computeHighlightRect(View view, RectF splash) {
        int w = view.getWidth(), h = view.getHeight();
        // The offset is measured from the root view; the cast throws ClassCastException if the
        // root is not a ViewParent.
        Point offset = ViewUtils.getOffsetFromParent(view, (ViewParent) view.getRootView());
        // Horizontal padding is excluded and the splash insets grow the box outward; e.g. offset
        // (50,100), 200×48, padding 16/16, splash 8 on each side gives left 58, top 92, right 242,
        // bottom 156.
        RectF bounds = new RectF(
                offset.x + view.getPaddingLeft() - splash.left,
                offset.y - splash.top,
                offset.x + (w - view.getPaddingRight()) + splash.right,
                offset.y + h + splash.bottom
        );

        // Only left and top are clamped at 0; right and bottom may extend past the screen.
        return new RectF(Math.max(bounds.left, 0), Math.max(bounds.top, 0), bounds.right, bounds.bottom);
    }

    public interface Callbacks {
        void onHighlightDismissed();
    }

    public static class Builder extends OverlayController.Builder {

        @Override
        public OverlayController createController() {
            // Returning build() lets the base builder create this dialog type.
            return build();
        }

        public Builder() {
            // Every builder uses the class name as the tag, so at most one such dialog passes the
            // tag check in show at a time.
            args.putString("controllerTag", HighlightDialog.class.getSimpleName());
        }

        public HighlightDialog build() {
            return new HighlightDialog(args);
        }

        @Override
        public void show(Controller feed) {
            // Validation and super.show run only when no controller has the tag yet. Otherwise
            // this call does nothing.
            String tag = args.getString("controllerTag", "");
            Controller c = feed.getRouter().getControllerWithTag(tag);
            if (c == null) {
                RectF highlightArea = args.getParcelable("coords");
                // Missing coords throw, and so does an empty msg. Both happen
                // before anything is shown.
                if (highlightArea == null) {
                    throw new NullPointerException("Highlight coords not supplied");
                }
                if (StringUtils.isEmpty(args.getString("msg"))) {
                    throw new NullPointerException("Message not supplied");
                }
                super.show(feed);
            }
        }
    }

    public interface Highlightable {
        RectF getHighlightBounds();
    }
}
