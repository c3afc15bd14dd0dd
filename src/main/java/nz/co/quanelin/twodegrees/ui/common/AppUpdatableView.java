package nz.co.quanelin.twodegrees.ui.common;

/**
 * A view that can show app update prompts.
 */
public interface AppUpdatableView {

    /**
     * Shows the optional update message.
     */
    void showOptionalUpdate();

    /**
     * Shows the forced update message.
     */
    void showForcedUpdate();
}
