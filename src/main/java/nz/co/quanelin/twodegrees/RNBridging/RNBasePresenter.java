/*
 * Presenter for React Native controllers whose only added job is supplying the default bundle that
 * navigation arguments are merged over.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.os.Bundle;

import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.BaseView;

final class RNBasePresenter extends BasePresenter<BaseView> {
    final Bundle getDefaultArgs(){
        return createPostpayBundle();
    }
}
