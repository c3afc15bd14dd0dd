/*
 * An app toolbar that uses a title TextView from its own layout instead of the built-in title.
 * setTitleText either sets the text at once or waits until the title view is measured. It then
 * uses the body1 size, the body2 size or a placeholder string, whichever fits first. Each layout
 * pads the title so it sits centered across the whole toolbar. The navigation-icon methods act on
 * the ActionBar passed to setActionBar.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;

/**
 * A toolbar which handles the logic of Toolbar width issues.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    private TextView titleView;

    private ActionBar actionBar;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.view_toolbar, this);
        titleView = findViewById(R.id.toolbar_title);
    }

    /**
     * Must be called before the icon and home methods, which dereference actionBar; it turns off
     * the built-in title so only titleView shows.
     */
    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(final String title) {
        setTitleText(title, false);
    }

    /**
     * Without animate, the text is set at the current size. With animate, sizing waits for
     * ViewUtils.whenMeasured because titleFits needs the measured width. The placeholder string is
     * read now, before the deferred call runs.
     */
    public void setTitleText(final String title, boolean animate) {
        final String placeholderName = getResources().getString(R.string.dashboard_title_placeholderName);
        if (animate) {
            ViewUtils.whenMeasured(titleView, (p) -> fitTitle(title, placeholderName, p));
        } else titleView.setText(title);
    }

    private void fitTitle(final String title, final String placeholderName, final Point sz) {
        // Tries the body1 size first and then body2; if neither fits, the placeholder is shown at
        // body1 size.
        setTitleTextSize(false);
        if (titleFits(title)) {
            titleView.setText(title);
        } else {
            setTitleTextSize(true);
            if (titleFits(title)) {
                titleView.setText(title);
            } else {
                setTitleTextSize(false);
                titleView.setText(placeholderName);
            }
        }
    }

    @Override
    public String getTitle() {
        // Reads the custom title view, not the toolbar's built-in title.
        return titleView.getString();
    }

    private void setTitleTextSize(boolean smaller) {
        // Dimensions are already in pixels, so COMPLEX_UNIT_PX keeps them from being scaled a
        // second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(smaller ? R.dimen.text_size_body2 : R.dimen.text_size_body1));
    }

    public void showExitIcon() {
        actionBar.setHomeAsUpIndicator(R.drawable.btn_exit);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void showBackIcon() {
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void setHomeAsCustom(int resId) {
        actionBar.setHomeAsUpIndicator(resId);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void setHomeContentDescription(int resId) {
        actionBar.setHomeActionContentDescription(resId);
    }

    public void hideHomeUp() {
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    private boolean titleFits(final String title) {
        Rect bounds = new Rect();
        // Compares the text's tight bounds at the current paint size with the width inside the
        // horizontal padding; a title exactly as wide as that space counts as fitting.
        titleView.getPaint().getTextBounds(title, 0, title.length(), bounds);
        final float paddingW = titleView.getPaddingRight() + titleView.getPaddingLeft();
        return bounds.width() <= (titleView.getWidth() - paddingW);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Balance paddings
        final int lPadding = titleView.getLeft();
        final int rPadding = getWidth() - titleView.getRight();
        titleView.setPadding(Math.max(rPadding - lPadding, 0), titleView.getPaddingTop(),
                Math.max(lPadding - rPadding, 0), titleView.getPaddingBottom());
    }
}
