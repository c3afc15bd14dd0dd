/*
 * A horizontal header row with a title and an optional action button, inflated from a layout and
 * given a blue background and padding in code. setHeader fills the title, shows or hides the
 * button and attaches its listener. The nested holder wraps a new instance so that a list adapter
 * can bind the same three values.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;

public final class DashboardHeaderView extends LinearLayout {

    private Button actionButton;
    private TextView titleView;

    public DashboardHeaderView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflation must come before the findViewById calls below, which look up children of the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dashboard_header, this, true);
        setBackgroundColor(getResources().getColor(R.color.hero_blue));
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // getDimension returns float pixels, and the cast truncates any fraction.
        int padding = (int) getResources().getDimension(R.dimen.padding_16);
        int vPadding = (int) getResources().getDimension(R.dimen.padding_8);
        setPadding(padding, vPadding, padding, vPadding);

        titleView = findViewById(R.id.dashboard_headerTitle);
        actionButton = findViewById(R.id.dashboard_headerAction);
    }

    public void setHeader(String title, String actionTitle, OnClickListener onActionClick) {
        titleView.setText(title);

        // A null actionTitle sets the button to GONE. Otherwise the button is made visible again.
        if (actionTitle == null) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setText(actionTitle);
            actionButton.setVisibility(VISIBLE);
        }

        // The listener is set even when the button is hidden, and a null listener clears the
        // previous one, which matters when a holder is rebound.
        actionButton.setOnClickListener(onActionClick);
    }

    public static class DashboardHeaderViewHolder extends SingleViewHolder<DashboardHeaderView> {

        public DashboardHeaderViewHolder(Context context) {
            // Each holder builds its own header view, so one holder owns exactly one view.
            super(new DashboardHeaderView(context));
        }

        public void bind(String title, String actionTitle, OnClickListener onActionClick) {
            view.setHeader(title, actionTitle, onActionClick);
        }
    }
}
