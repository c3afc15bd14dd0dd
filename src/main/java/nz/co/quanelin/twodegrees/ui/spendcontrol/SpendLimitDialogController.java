/*
 * Dialog for setting, editing or removing a spend limit. Its screens are driven by a
 * SpendLimitDialogPresenter created in the constructor for the operation type read from the
 * arguments. The show methods switch between four screens: limit entry, remove confirmation,
 * progress and error. Each records a numbered state, and onClick uses that state to decide what
 * the positive button does. Input is filtered to digits and passed to the presenter on every
 * change. The presenter is attached with the view and destroyed on detach, and navigation and
 * errors are forwarded to the target controller when it is a BaseView.
 */
package nz.co.quanelin.twodegrees.ui.spendcontrol;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.controller.OverlayController;
import com.welveza.android.text.method.AllowedCharsFilter;
import com.welveza.android.util2.KeyboardUtils;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.widget.HeaderView;
import nz.co.quanelin.twodegrees.ui.widget.LabelledInput;
import nz.co.quanelin.twodegrees.ui.widget.SmallLoadingView;

public class SpendLimitDialogController
        extends BaseDialogController
        implements View.OnClickListener, SpendLimitDialogView
{
    private SpendLimitDialogPresenter presenter;
    private SpendLimitDialogPresenter.OperationType operationType;

    private HeaderView header;
    private TextView body;
    private LabelledInput field;
    private ViewGroup loadingLayout;
    private SmallLoadingView loadingView;
    private TextView note;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Screen code: 0 limit entry, 1 remove confirmation, 2 progress, 3 error. The show methods set
     * it and onClick reads it; state 2 has no positive action, and its buttons are hidden.
     */
    private int state;

    /**
     * createController is the base builder's hook and returns the same kind of instance as create,
     * built from the accumulated args.
     */
    public static class Builder extends OverlayController.Builder
    {
        @Override
        public OverlayController createController()
        {
            return create();
        }

        public SpendLimitDialogController create()
        {
            return new SpendLimitDialogController(args);
        }

        public Builder setOperationType(SpendLimitDialogPresenter.OperationType operationType)
        {
            args.putSerializable("ARG_OPERATION_TYPE", operationType);
            return this;
        }
    }

    public SpendLimitDialogController(Bundle args)
    {
        super(args);
        // args must hold ARG_OPERATION_TYPE. getScreen switches on it, and a switch on a
        // null enum throws NullPointerException.
        operationType = (SpendLimitDialogPresenter.OperationType)args.getSerializable("ARG_OPERATION_TYPE");
        presenter = new SpendLimitDialogPresenter(operationType);
    }

    @Override
    protected void onContentCreated(View view)
    {
        header = findView(R.id.spendControlDialog_title);
        body = findView(R.id.spendControlDialog_body);
        field = findView(R.id.spendControlDialog_field);
        loadingLayout = findView(R.id.spendControlDialog_loadingLayout);
        loadingView = findView(R.id.spendControlDialog_loadingView);
        note = findView(R.id.spendControlDialog_note);
        positiveButton = findView(R.id.spendControlDialog_positiveButton);
        negativeButton = findView(R.id.spendControlDialog_negativeButton);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The cap comes from the number of digits in maxValue, not from its value, so 9999 gives a
        // length of 4; anything up to 9999 fits, and nothing larger can be typed.
        final int maxValue = 9999;
        InputFilter allowedChars = AllowedCharsFilter.ofChars("0123456789");
        InputFilter limitLength = new InputFilter.LengthFilter(String.valueOf(maxValue).length());

        // filter out all non-numerical values and allow only 4 characters
        field.setFilter(new InputFilter[]{allowedChars, limitLength});

        field.addTextWatcher(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every completed edit, including clearing the field, is passed whole to the
                // presenter.
                presenter.validateInput(s.toString());
            }

        });
    }

    @Override
    protected final int getLayoutRes()
    {
        return R.layout.dialog_spend_control;
    }

    @Override
    protected AnalyticsTracker.Screen getScreen()
    {
        // SET_LIMIT and any type not listed both map to the set-limit screen.
        switch (operationType)
        {
            case EDIT_LIMIT:
                return AnalyticsTracker.Screen.EDIT_SPEND_CONTROL_DIALOG;
            case REMOVE_LIMIT:
                return AnalyticsTracker.Screen.REMOVE_SPEND_CONTROL_DIALOG;
            case SET_LIMIT:
            default:
                return AnalyticsTracker.Screen.SET_SPEND_CONTROL_DIALOG;
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled)
    {
        positiveButton.setEnabled(enabled);
    }

    @Override
    public void showLimitDialog(int limit, Integer usage, String warning, boolean showWarning)
    {
        // Limit entry screen. The limit is formatted into the hint, for example 50 gives the hint
        // string formatted with 50, and a null usage becomes an empty field value.
        state = 0;

        setProgressVisible(false);
        setCancelable(true);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        body.setVisibility(View.VISIBLE);
        field.setVisibility(View.VISIBLE);

        header.setText(R.string.spendControlDialog_title);
        body.setText(R.string.spendControlDialog_body);
        positiveButton.setText(R.string.spendControlDialog_positiveButton);
        negativeButton.setText(R.string.spendControlDialog_negativeButton);
        field.setLabelHintValue(
                R.string.spendControlDialog_fieldLabel,
                App.getInstance().getString(R.string.spendControlDialog_fieldHint, limit),
                usage == null ? "" : usage.toString()
        );

        // The note is shown only when the warning is both requested and non-empty; otherwise it is
        // removed from the layout.
        if (showWarning && StringUtils.isNotEmpty(warning))
        {
            note.setText(warning);
            note.setVisibility(View.VISIBLE);
        }
        else
        {
            note.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRemoveConfirmation()
    {
        state = 1;

        setProgressVisible(false);
        setCancelable(true);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        field.setVisibility(View.GONE);
        note.setVisibility(View.GONE);
        body.setVisibility(View.VISIBLE);

        header.setText(R.string.spendControl_stopDialog_header);
        body.setText(R.string.spendControl_stopDialog_body);
        positiveButton.setText(R.string.spendControl_stopDialog_positive);
        negativeButton.setText(R.string.spendControl_stopDialog_negative);
    }

    @Override
    public void showSuccessMessage()
    {
        // Progress screen: the dialog can't be cancelled, everything but the header and spinner is
        // hidden, and the keyboard is closed.
        state = 2;

        setProgressVisible(true);
        setCancelable(false);

        note.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        field.setVisibility(View.GONE);
        body.setVisibility(View.GONE);

        header.setText(R.string.spendControlDialog_loading_title);
        body.setText(R.string.spendControlDialog_loading_body);

        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void showErrorText(CharSequence body)
    {
        // Error screen: only the positive button remains, relabelled OK, and state 3 makes it
        // cancel the operation.
        state = 3;

        setProgressVisible(false);
        setCancelable(true);

        field.setVisibility(View.GONE);
        note.setVisibility(View.GONE);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.GONE);
        this.body.setVisibility(View.VISIBLE);

        header.setText(R.string.spendControlDialog_error_title);
        this.body.setText(body);
        positiveButton.setText(R.string.ok);

        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View v)
    {
        // A refused click returns before either button is dispatched.
        if (!ViewUtils.canClick())
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.spendControlDialog_negativeButton:
                presenter.cancelOperation();
                break;

            case R.id.spendControlDialog_positiveButton:
                // The positive button's action follows the current screen; state 2 matches no case
                // and does nothing.
                switch (state)
                {
                    case 0:
                        // The raw field text is passed on, and checking it is left to the
                        // presenter.
                        presenter.saveLimit(field.getValue());
                        break;

                    case 1:
                        presenter.removeLimit();
                        break;

                    case 3:
                        // if an error is shown, the only button should exit the dialog immediately
                        presenter.cancelOperation();
                        break;
                }
        }
    }

    @Override
    public boolean handleBackPressed()
    {
        // Back is consumed while the presenter reports itself persistent; otherwise the base
        // handling decides.
        return (presenter.isPersistent() || super.handleBackPressed());
    }

    @Override
    protected void dismiss()
    {
        super.dismiss();
        // The keyboard is hidden after the base dismissal, so it does not stay open over the
        // underlying screen.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    protected void attachView(View view)
    {
        super.attachView(view);

        // Paired with detachView: the presenter is attached when the view is attached and
        // destroyed when the view detaches.
        if (presenter != null)
        {
            presenter.attachView(this);
        }
    }

    @Override
    protected void detachView(View view)
    {
        super.detachView(view);

        if (presenter != null)
        {
            presenter.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Presenter state is written before the base class saves, and onRestoreInstanceState reads
        // it back before the base restores.
        if (presenter != null)
        {
            presenter.onSave(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (presenter != null)
        {
            presenter.onCreate(savedInstanceState);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void navigateWithArgs(NavRoute route, Bundle args)
    {
        // Navigation goes to the target controller the dialog was shown for, and only when that
        // controller is a BaseView; otherwise the request is dropped.
        if (getTargetController() instanceof BaseView)
        {
            BaseView target = (BaseView) getTargetController();
            target.navigateWithArgs(route, args);
        }
    }

    @Override
    public void showDialogWithArgs(NavRoute route, Bundle args)
    {
        if (getTargetController() instanceof BaseView)
        {
            BaseView target = (BaseView) getTargetController();
            target.showDialogWithArgs(route, args);
        }
    }

    @Override
    public void navigateWithAnimation(NavRoute route, boolean isAnimated)
    {
        if (getTargetController() instanceof BaseView)
        {
            BaseView target = (BaseView) getTargetController();
            target.navigateWithAnimation(route, isAnimated);
        }
    }

    @Override
    public void showError(nz.co.quanelin.twodegrees.error.Error error)
    {
        // handleBackPress runs first, and the error is then handed to the target controller, when
        // it is a BaseView, to display.
        handleBackPress();
        // let the target controller show the error
        if (getTargetController() instanceof BaseView)
        {
            BaseView target = (BaseView) getTargetController();
            target.showError(error);
        }
    }

    @Override
    public void setProgressVisible(boolean visible)
    {
        // show or hide the loading scrim and its spinner
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        loadingView.setLoading(visible);
    }
}
