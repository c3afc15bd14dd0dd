/*
 * A ReactRootView that keeps the RNBaseViewController it was constructed with, so code holding the
 * root view can reach that controller through getViewController().
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class ViewControllerAwareReactRootView extends ReactRootView {

    protected RNBaseViewController viewController;

    public ViewControllerAwareReactRootView(Context context, RNBaseViewController viewController) {
        super(context);
        this.viewController = viewController;
    }

    public RNBaseViewController getViewController() {
        return viewController;
    }
}
