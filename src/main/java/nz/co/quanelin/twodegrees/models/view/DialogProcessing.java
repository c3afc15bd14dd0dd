/*
 * Contract for a dialog's title, message, cancel and dismiss behaviour, and tag.
 */
package nz.co.quanelin.twodegrees.models.view;

import androidx.annotation.Nullable;

public interface DialogProcessing {

    @Nullable
    String getTitle();

    CharSequence getMessage();

    boolean isCancelable();

    boolean isDismissible();

    @Nullable
    String getTag();

}
