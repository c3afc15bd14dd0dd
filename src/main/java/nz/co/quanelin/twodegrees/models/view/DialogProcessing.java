package nz.co.quanelin.twodegrees.models.view;

/**
 * Title, message and flags shared by dialog models; PaymentProcessingModel implements them as
 * AutoValue properties.
 */
public interface DialogProcessing {

    String getTitle();

    CharSequence getMessage();

    boolean isCancelable();

    boolean isDismissible();

    String getTag();

}
