package com.navigation.routing.transitions;

import com.seldevo.SimpleSwapChangeHandler;

/**
 * The transitions of a backstack entry that shows without animation both ways (as a screen
 * mounted inside a React Native view does); see BackstackEntry.setTransitionOptions.
 */
public class TransitionOptions extends SimpleSwapChangeHandler {
}
