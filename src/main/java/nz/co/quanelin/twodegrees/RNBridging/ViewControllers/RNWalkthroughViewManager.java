/*
 * Wraps WalkthroughController as the React Native view RNWalkthroughView and adds one command,
 * walkthroughSkip, to the base class's commands. The name-to-code map lets JS send the command by
 * name. receiveCommand parses the code, ends the walkthrough through the controller's presenter,
 * and passes every other code to the base class.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

import nz.co.quanelin.twodegrees.ui.walkthrough.WalkthroughController;
import nz.co.quanelin.twodegrees.ui.walkthrough.WalkthroughPresenter;

public class RNWalkthroughViewManager extends AbstractRNNativeVCWrapperViewManager<WalkthroughController, RNWalkthroughViewManager.RNWalkthroughView> {

    public static final String REACT_CLASS = "RNWalkthroughView";

    @Override
    public Map<String, Integer> getCommandsMap() {
        // put replaces any base entry that has the same name, so the skip command wins over an
        // inherited command called walkthroughSkip.
        Map<String, Integer> map = super.getCommandsMap();
        map.put(COMMAND_WALK_THROUGH_SKIP_STRING, COMMAND_WALK_THROUGH_SKIP);
        return map;
    }

    private static final int COMMAND_WALK_THROUGH_SKIP = 46286;
    private static final String COMMAND_WALK_THROUGH_SKIP_STRING = "walkthroughSkip";

    @Override
    public void receiveCommand(RNWalkthroughView root, String commandId, ReadableArray args) {
        // Codes arrive as strings. For example, "46286" parses to 46286 and takes the skip case,
        // while a non-numeric id makes parseInt throw NumberFormatException.
        int commandIdInt = Integer.parseInt(commandId);

        switch (commandIdInt) {
            case COMMAND_WALK_THROUGH_SKIP:
                ((WalkthroughPresenter) getViewControllerForView(root).getPresenter()).finishWalkthrough();
                break;

            default:
                // Unhandled codes go to the base class, so its own commands keep working.
                super.receiveCommand(root, commandId, args);
        }
    }

    static class RNWalkthroughView extends RNNativeVCWrapperView {
        public RNWalkthroughView(Context context) {
            super(context);
        }
    }

    @Override
    protected RNWalkthroughView createViewInstance(ThemedReactContext reactContext) {
        return new RNWalkthroughView(reactContext);
    }

    @Override
    protected WalkthroughController getPreconfiguredNativeVC(RNWalkthroughView view) {
        final Bundle b = getArgBundle(view);


        return new WalkthroughController(b);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
