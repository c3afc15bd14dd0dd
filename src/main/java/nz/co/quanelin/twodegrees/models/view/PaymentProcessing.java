/*
 * Dialog content that is also Parcelable and carries an integer processing type.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;

public interface PaymentProcessing extends Parcelable, DialogProcessing {
    int getProcessingType();
}
