/*
 * Describes an error dialog built by ErrorFactory: a fixed title, a replaceable message, a tag
 * code, optional button labels and cancel/dismiss flags whose setters chain.
 */
package nz.co.quanelin.twodegrees.error;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;

public class Error {

    /**
     * Marker annotation with no members, placed on tag-code parameters; nothing here reads it.
     */
    @interface Tag {}

    private final String title;
    private String message;
    private String code;
    private String positiveLabel;
    private String secondaryLabel;
    /**
     * Both flags default to true; ErrorFactory's maintenance errors turn cancellable off.
     */
    private boolean cancellable = true;
    private boolean dismissible = true;

    public Error(String title, String message, @Tag String code) {
        this.title = title;
        this.message = message;
        this.code = code;
    }

    public Error(String title, String message, @Tag String code, String positiveLabel, String secondaryLabel) {
        this(title, message, code);
        this.positiveLabel = positiveLabel;
        this.secondaryLabel = secondaryLabel;
    }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    /**
     * Falls back to the localized ok string, looked up on each call, when no positive label was
     * given, as with the three-argument constructor.
     */
    public String getPositiveLabel() {
        return positiveLabel == null ? App.getInstance().getString(R.string.ok) : positiveLabel;
    }

    public String getSecondaryLabel() { return secondaryLabel; }

    public String getCode() { return code; }

    public boolean isCancellable() { return cancellable; }

    public boolean isDismissible() { return dismissible; }

    public Error setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public Error setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
