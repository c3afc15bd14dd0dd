package nz.co.quanelin.twodegrees.ui.login;

import io.reactivex.Completable;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

interface LoginView extends BaseView {
    void setErrorMessage(String message);
    void setEmailError(boolean empty);
    void setPasswordError(boolean empty);
    void setLoginEnabled(boolean enabled);

    void setInputsEnabled(boolean enabled);

    /**
     * The presenter chains navigation on the returned value with subscribe().
     */
    Completable lockClicks();
}
