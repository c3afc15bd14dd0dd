/*
 * Hides the soft keyboard through the input method manager, either for a given view's window or,
 * from an Activity context, for whichever view currently has focus. The failure cases are logged
 * rather than thrown.
 */
package com.welveza.android.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private KeyboardUtils() {}

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Defaults to a forced hide.
     */
    public static void hideKeyboard(Context context) {
        KeyboardUtils.hideKeyboard(context, true);
    }

    /**
     * With a non-Activity context, or an Activity that has no focused view, this only logs and
     * nothing is hidden.
     */
    public static void hideKeyboard(Context context, boolean force) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null)
                KeyboardUtils.hideKeyboard(currentFocus, force);
            else
                com.welveza.android.Logger.warn(KeyboardUtils.class.getSimpleName(), "Unable to hide soft keyboard as getCurrentFocus returned no view");
        } else {
            com.welveza.android.Logger.error(KeyboardUtils.class.getSimpleName(), "Unable to hide soft keyboard as the context is not an instance of an activity");
        }
    }

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(view, true);
    }

    public static void hideKeyboard(View view, boolean force) {
        // Flag 0 hides the keyboard however it was opened, while HIDE_IMPLICIT_ONLY leaves it up
        // if the user opened it explicitly. The window token ties the request to this view's
        // window.
        getInputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), force ? 0 : InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
