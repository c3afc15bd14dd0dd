package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;

/**
 * What the stop-add-on dialog binds; AddOnPreProcessingModel implements it as AutoValue properties.
 */
public interface AddOnPreProcessing extends Parcelable {

    String getHeader();

    CharSequence getBody();

    boolean isLoadingIndefinitely();

    boolean isCancelable();

    String getButtonPositive();

    CharSequence getLowerBody();

    String getButtonNegative();

}
