/*
 * Vertical panel on the hero_blue background holding a progress bar, a message and a primary
 * button. setStatus shows either the progress bar or the primary button, never both, along with
 * the message. Click listeners are routed to the primary button instead of this layout.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;

public class ProcessStatusView extends LinearLayout {

    private Button primaryButton;
    private ProgressBar progressBar;
    private TextView messageView;

    public ProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.hero_blue);

        inflate(context, R.layout.view_processstatus, this);
        primaryButton = ViewUtils.findView(this, R.id.processStatus_btnPrimary);
        progressBar = ViewUtils.findView(this, R.id.processStatus_progress);
        messageView = ViewUtils.findView(this, R.id.processStatus_message);
        // The button stays hidden until setStatus is called with showProgress false.
        primaryButton.setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so the layout itself never receives the listener; clicks arrive
        // only through the primary button.
        primaryButton.setOnClickListener(l);
    }

    public void setStatus(String message, boolean showProgress, int progressType) {
        progressBar.setLoading(showProgress, progressType);
        messageView.setText(message);
        // Progress and button are mutually exclusive: showProgress true shows loading and hides
        // the button, false does the reverse.
        ViewUtils.setVisible(!showProgress, primaryButton);
    }
}
