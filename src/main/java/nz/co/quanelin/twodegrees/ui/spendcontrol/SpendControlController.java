/*
 * Shows a connection's spend limit as a switch, an edit button, connection text and an optional
 * tip, and passes taps to a SpendControlPresenter built over the app-wide AppState. The presenter
 * pushes state back through showConnection and setPending. Taps on the switch container and the
 * edit button become onSwitchClick and onEditClick, which may call showSpendLimitDialog to open a
 * SpendLimitDialogController on top of this controller. setupViews must run before any of these
 * view methods, because they all use the fields it assigns. The info menu item asks the presenter
 * to open the info screen, and resolveText supplies that screen's text.
 */
package nz.co.quanelin.twodegrees.ui.spendcontrol;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.info.InfoController;
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

public class SpendControlController
        extends BaseController
        implements View.OnClickListener, InfoController.Callbacks, SpendControlView
{
    /**
     * Full-screen loading view created in code rather than found in the layout; setProgressVisible
     * uses it unless the feature toggle and an interceptor send progress to the base class.
     */
    private LargeLoadingView loadingView;
    private View editButton;
    private SwitchCompat toggle;
    private View switchContainer;
    private View progressBar;
    private TextView connectionText;
    private TextView tipText;

    public SpendControlController(Bundle args)
    {
        super(args);
    }

    @Override
    protected void setupViews(View view)
    {
        super.setupViews(view);
        // Appended after the inflated layout's own children at full size; the cast assumes the
        // root view is a ViewGroup.
        loadingView = LargeLoadingView.create(view.getContext());
        ((ViewGroup)view).addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        editButton = view.findViewById(R.id.spendControl_editButton);
        toggle = view.findViewById(R.id.spendControl_switch);
        switchContainer = view.findViewById(R.id.spendControl_switchContainer);
        progressBar = view.findViewById(R.id.spendControl_progressBar);
        connectionText = view.findViewById(R.id.spendControl_connectionText);
        tipText = view.findViewById(R.id.spendControl_tipText);

        // taps are handled by the container, so the presenter decides the switch state
        toggle.setClickable(false);

        editButton.setOnClickListener(this);
        switchContainer.setOnClickListener(this);
        // Colour state lists, rather than single colours, let the thumb and track tint follow the
        // switch's state.
        DrawableCompat.setTintList(toggle.getThumbDrawable(), ContextCompat.getColorStateList(view.getContext(), R.color.switchcompat_thumb));
        DrawableCompat.setTintList(toggle.getTrackDrawable(), ContextCompat.getColorStateList(view.getContext(), R.color.switchcompat_track));
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.controller_spendcontrol;
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar)
    {
        super.onToolbarReady(toolbar);

        toolbar.setTitle(toolbar.getContext().getString(R.string.spendControl_title));
        toolbar.showBackIcon();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.info, menu);
        menu.findItem(R.id.action_info).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A click refused by ViewUtils.canClick is still reported as handled, so it never falls
        // through to the base handler.
        if (!ViewUtils.canClick())
        {
            return true;
        }

        // The base class types the presenter field loosely, so it is cast here and in onClick and
        // resolveText; the cast holds because createPresenter always returns a
        // SpendControlPresenter.
        if (item.getItemId() == R.id.action_info)
        {
            ((SpendControlPresenter)presenter).showInfo();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected SpendControlPresenter createPresenter(Bundle savedState)
    {
        return createSpendControlPresenter(savedState);
    }

    /**
     * Protected and non-final, so a subclass can override it to supply another presenter; the
     * saved state is ignored and each call builds a fresh presenter.
     */
    protected SpendControlPresenter createSpendControlPresenter(Bundle savedState)
    {
        return new SpendControlPresenter(App.getInstance().getAppState());
    }

    @Override
    public void setProgressVisible(boolean visible)
    {
        // Only with the RN_BIG_BOY toggle on and an interceptor present does progress go through
        // the base class; in every other case the full-screen loadingView is switched.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor())
        {
            super.setProgressVisible(visible);
        }
        else
        {
            loadingView.setLoading(visible);
        }
    }

    @Override
    public void showConnection(boolean hasLimit, String connection, Integer amount, String tip)
    {
        toggle.setChecked(hasLimit);
        // The edit button appears only when a limit exists, which matches onEditClick ignoring
        // taps when there is no limit.
        ViewUtils.setVisible(hasLimit, editButton);

        // The tip is shown only when it is non-empty; otherwise the view is hidden and its old
        // text is left in place.
        ViewUtils.setVisible(StringUtils.isNotEmpty(tip), tipText);
        if (StringUtils.isNotEmpty(tip))
        {
            tipText.setText(tip);
        }

        // With a limit, the format string receives the amount and then the connection, for example
        // 50 and the connection address. Without a limit only the connection is formatted, so
        // amount may be null in that case.
        if (hasLimit)
        {
            connectionText.setFormattedText(R.string.spendControl_connection_set, amount, connection);
        }
        else
        {
            connectionText.setFormattedText(R.string.spendControl_connection, connection);
        }
    }

    @Override
    public void setPending(boolean pending)
    {
        // While a change is pending, edit and switch taps are blocked and the progress bar
        // replaces the switch. INVISIBLE, not GONE, keeps both views' space, so the row does not
        // move.
        editButton.setEnabled(!pending);
        switchContainer.setClickable(!pending);

        progressBar.setVisibility(pending ? View.VISIBLE : View.INVISIBLE);
        toggle.setVisibility(pending ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showSpendLimitDialog(SpendLimitDialogPresenter.OperationType operation)
    {
        // Both branches open the dialog only when no controller is already tagged
        // TAG_DIALOG_SET_LIMIT, so repeated taps don't stack dialogs; under the RN_BIG_BOY toggle
        // it is also skipped while an interceptor is present.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY))
        {
            // The casts are needed because setControllerTag and setCancelable hand back the base
            // builder type, which has no setOperationType.
            if(!hasInterceptor() && getRouter().getControllerWithTag("TAG_DIALOG_SET_LIMIT") == null)
                ((SpendLimitDialogController.Builder) ((SpendLimitDialogController.Builder) new SpendLimitDialogController.Builder()
                        .setControllerTag("TAG_DIALOG_SET_LIMIT"))
                        .setOperationType(operation)
                        .setCancelable(false))
                        .show(this);

        }
        else
        {
            if (getRouter().getControllerWithTag("TAG_DIALOG_SET_LIMIT") == null)
                ((SpendLimitDialogController.Builder) ((SpendLimitDialogController.Builder) new SpendLimitDialogController.Builder()
                        .setControllerTag("TAG_DIALOG_SET_LIMIT"))
                        .setOperationType(operation)
                        .setCancelable(false))
                        .show(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id to the two listeners set in setupViews; any other view is ignored.
        if (v.getId() == R.id.spendControl_editButton)
        {
            ((SpendControlPresenter)presenter).onEditClick();
        }
        else if (v.getId() == R.id.spendControl_switchContainer)
        {
            ((SpendControlPresenter)presenter).onSwitchClick();
        }
    }

    @Override
    public void onLinkClicked(String url)
    {
    }

    @Override
    public CharSequence resolveText(BaseView view, String key)
    {
        // The info screen calls back with the tag given to each InfoComponent, and the presenter
        // returns spanned text for its own tag or null.
        return ((SpendControlPresenter)presenter).getInfoText(view,key);
    }

    @Override
    protected AnalyticsTracker.Screen getScreen()
    {
        return AnalyticsTracker.Screen.SPEND_CONTROL;
    }
}
