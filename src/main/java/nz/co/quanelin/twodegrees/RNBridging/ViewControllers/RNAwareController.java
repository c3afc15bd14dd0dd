/*
 * Contract for controllers that React Native drives: they take commands by name, code and Bundle,
 * and attach to a wrapper view, optionally through an RNInterceptor.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.os.Bundle;

public interface RNAwareController {
    void handleCommand(String commandName, int commandCode, Bundle args);
    void bindView(AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView view);
    void bindViewWithInterceptor(AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView view, RNInterceptor i);
}
