/*
 * Wraps an inflated inner button and badge view. Clicks on the inner button reach the listener
 * given to setOnClickListener, with this wrapper passed as the clicked view. setHasNotification
 * shows or hides the badge.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welveza.android.widget.Button;

import nz.co.quanelin.twodegrees.R;

public final class NotificationButton extends FrameLayout {

    private Button button;
    private View badgeView;
    private OnClickListener clickListener;

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_notification_btn, this);

        button = findViewById(R.id.viewNotificationBtn_btn);
        // The inner button takes the touch, so clicks are forwarded from here to the stored
        // listener.
        button.setOnClickListener(v -> NotificationButton.this.onButtonClicked(v));
        badgeView = findViewById(R.id.viewNotificationBtn_badge);
    }

    private void onButtonClicked(View v) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public void setHasNotification(boolean show) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        badgeView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is also kept on the frame itself, so clicks landing outside the inner
        // button still reach it.
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    public void setText(int textId) {
        button.setText(textId);
    }
}
