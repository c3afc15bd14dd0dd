/*
 * Generic controller that starts any registered JS component picked at runtime. create stores the
 * component name and optional props, createInitialProps merges those props over the base's empty
 * bundle, and both values are saved to and restored from state under JS_COMPONENT_NAME and
 * JS_COMPONENT_PROPS, so a rebuilt controller relaunches the same component with the same props.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.os.Bundle;
import android.util.Log;

public final class RNCommonViewController extends RNBaseViewController {

    private RNBridgingPackage.RegisteredJSComponentName componentName;
    /**
     * Null means the component starts with the base class's empty props.
     */
    private Bundle componentProps = null;

    public RNCommonViewController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected final Bundle createInitialProps() {
        Bundle bundle = super.createInitialProps();
        if (componentProps != null) {
            bundle.putAll(componentProps);
        }
        return bundle;
    }

    @Override
    public RNBridgingPackage.RegisteredJSComponentName getComponentName() {
        return this.componentName;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        // componentName must already be set, by create or by a restore, or this throws
        // NullPointerException.
        final String rawCompName = componentName.getRawValue();
        Log.d("RNCommonViewController", String.format("Saving state for RN component %s", rawCompName));

        savedState.putString("JS_COMPONENT_NAME", rawCompName);
        // A null props bundle is saved as null and restored as null.
        savedState.putBundle("JS_COMPONENT_PROPS", componentProps);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        final String rawCompName = state.getString("JS_COMPONENT_NAME");
        Log.d("RNCommonViewController", String.format("Restoring state for RN component %s", rawCompName));

        // Throws NoSuchElementException if the saved name matches no constant.
        componentName = RNBridgingPackage.RegisteredJSComponentName.fromRawValue(rawCompName);
        componentProps = state.getBundle("JS_COMPONENT_PROPS");
    }

    public static RNCommonViewController create(RNBridgingPackage.RegisteredJSComponentName componentName) {
        return create(componentName, null);
    }

    public static RNCommonViewController create(RNBridgingPackage.RegisteredJSComponentName componentName, Bundle props) {
        // The props also become the controller's arguments, so the same bundle serves as both
        // controller args and JS initial props.
        RNCommonViewController rn = new RNCommonViewController(props);
        rn.componentName = componentName;
        rn.componentProps = props;
        return rn;
    }
}
