package com.welveza.crypto;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.welveza.android.Logger;

/**
 * <p/>
 * Listens for application lifecycle changes and manages the time that an activity has been in
 * the foreground or background and invokes the given callback when a timeout has occurred.
 * <p/>
 * <p/>
 * You can use the {@link SessionTimeoutManager#appState} to avoid
 * executing any long tasks in the event that this session has timed out.
 */
public class SessionTimeoutManager implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = SessionTimeoutManager.class.getSimpleName();

    /**
     * Screen off counts as losing focus. The receiver removes itself so it fires once per resume.
     * The later pause then finds it unregistered, which unregisterScreenOffReceiver tolerates.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFocusChanged(false);
            unregisterScreenOffReceiver(context);
        }
    };

    @SuppressWarnings("squid:S1145")
    private enum AppEvent {
        PAUSED, RESUME, CREATE, GAINED_FOCUS, LOST_FOCUS
    }

    /**
     * TIMED_OUT is final for handleAppEvent, and only markInForeground assigns a state past it.
     * PAUSED_LOST_FOCUS is the background state, the one that records background time.
     */
    protected enum AppState {
        IN_FOREGROUND, PAUSED, LOST_FOCUS, PAUSED_LOST_FOCUS, TIMED_OUT
    }

    /**
     * Callback that is invoked when an app session has timed out
     *
     * @see SessionTimeoutManager#recordBackgroundTime()
     */
    public interface TimeoutCallback {

        /**
         * Called when the session timer expires, or from {@link SessionTimeoutManager#checkTimedOutFromBackground()}
         * when the backgrounded time reaches {@link SessionTimeoutManager#backgroundTimeout}
         */
        void onTimeout();
    }

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> sessionTimer;
    private final TimeoutCallback callback;

    /**
     * Elapsed realtime at which the app was backgrounded and at which the session timer was started
     */
    private long backgroundedAt = -1L,
            sessionStartedAt = -1L;

    /**
     * Lifecycle of the app
     *
     * @see #onActivityCreated(Activity, Bundle)
     * @see #onActivityResumed(Activity)
     * @see #onActivityPaused(Activity)
     */
    protected AppState appState = AppState.PAUSED_LOST_FOCUS;

    private long foregroundTimeout = -1L,
            backgroundTimeout = -1L;

    private final Object lock = new Object();

    /**
     * Non-positive timeouts mean none. backgroundTimeout falls back to the foreground argument, so
     * (300000, 0) gives 300000 for both.
     */
    public SessionTimeoutManager(TimeoutCallback callback, long foregroundTimeout, long backgroundTimeout) {

        if (callback == null)
            throw new NullPointerException("ForegroundTimeoutCallback must not be null");
        this.callback = callback;

        this.foregroundTimeout = foregroundTimeout > 0 ? foregroundTimeout : -1;
        this.backgroundTimeout = backgroundTimeout > 0 ? backgroundTimeout : foregroundTimeout;
        if (foregroundTimeout == -1 && backgroundTimeout == -1)
            throw new IllegalArgumentException("Must have at least 1 timeout value");
    }


    /**
     * Mark app as being in the foreground.
     * (Useful when an activity is started in the background but we know it's coming into focus)
     */
    public void markInForeground() {

        // The state is assigned directly, not through changeState, so no background check or
        // onStateChanged call happens. This also leaves a TIMED_OUT state.
        synchronized (lock) {
            backgroundedAt = -1;
            appState = AppState.IN_FOREGROUND;
            startSessionTimer();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null)
            restoreState(savedInstanceState);

        handleAppEvent(AppEvent.CREATE);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        handleAppEvent(AppEvent.RESUME);
        // Registered on the application, which is why unregisterScreenOffReceiver uses the
        // application context.
        activity.getApplication().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        handleAppEvent(AppEvent.PAUSED);
        unregisterScreenOffReceiver(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        saveState(outState);
    }

    public void onFocusChanged(boolean hasFocus) {
        handleAppEvent(hasFocus ? AppEvent.GAINED_FOCUS : AppEvent.LOST_FOCUS);
    }

    /**
     * Starts the session timer.
     * This is only started when {@link #foregroundTimeout} is not {@code -1} and {@link #canTimeout()}
     *
     * @see #handleAppEvent(AppEvent)
     */
    private void startSessionTimer() {

        // Checked outside lock as a quick exit. TIMED_OUT is checked under it.
        if (foregroundTimeout == -1 || !canTimeout()) return;

        synchronized (lock) {
            if (appState == AppState.TIMED_OUT)
                return;

            // Any pending timer is cancelled first so only one is scheduled at a time.
            stopSessionTimer();
            Logger.debug(LOG_TAG, "Starting session timer");
            sessionStartedAt = SystemClock.elapsedRealtime();
            sessionTimer = getExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    // cancel(true) interrupts the task, so a timer cancelled just as it started
                    // does not time the session out.
                    if (Thread.interrupted())
                        return;

                    // The callback runs on the executor thread while lock is held.
                    synchronized (lock) {
                        Logger.debug(LOG_TAG, "Session timed out. AppState = " + appState);
                        changeState(AppState.TIMED_OUT);
                        callback.onTimeout();
                    }
                }
            }, foregroundTimeout, TimeUnit.MILLISECONDS);
        }
    }

    private void stopSessionTimer() {
        synchronized (lock) {
            if (sessionTimer != null) {
                Logger.debug(LOG_TAG, "Stopping session timer");
                sessionTimer.cancel(true);
            }
        }
        sessionStartedAt = -1L;
    }

    /**
     * Main app event handler method
     *
     * @param event lifecycle or focus event that occurred
     */
    @SuppressWarnings({"squid:S3776", "squid:MethodCyclomaticComplexity"})
    private void handleAppEvent(AppEvent event) {

        Logger.verbose(LOG_TAG, String.format(Locale.ENGLISH, "onAppEvent(event: %s, currentState: %s)", event, appState));
        if (appState == AppState.TIMED_OUT)
            return;

        switch (event) {

            case CREATE:
            case RESUME:
                // RESUME or CREATE only returns to the foreground from PAUSED. After focus loss
                // only GAINED_FOCUS does.
                if (appState == AppState.PAUSED) {
                    changeState(AppState.IN_FOREGROUND);
                }
                break;

            case PAUSED:
                // Pause and focus loss may arrive in either order, and both paths end in
                // PAUSED_LOST_FOCUS.
                if (appState == AppState.LOST_FOCUS) {
                    changeState(AppState.PAUSED_LOST_FOCUS);

                } else if (appState == AppState.PAUSED_LOST_FOCUS) {
                    // NOP
                } else {
                    changeState(AppState.PAUSED);
                }
                break;

            case LOST_FOCUS:
                if (appState == AppState.PAUSED) {     // onPause has already been called so don't wait for onResume
                    changeState(AppState.PAUSED_LOST_FOCUS);
                } else if (appState == AppState.PAUSED_LOST_FOCUS) {
                    // NOP (background time was recorded on entering this state)
                } else
                    changeState(AppState.LOST_FOCUS);

                break;

            case GAINED_FOCUS:
                changeState(AppState.IN_FOREGROUND);
                break;
        }
    }

    /**
     * Starts recording background time
     *
     * @see #checkTimedOutFromBackground()
     */
    private void recordBackgroundTime() {
        synchronized (lock) {

            // Backdates backgroundedAt by the time the session already ran, so foreground and
            // background time count together against backgroundTimeout. A session started at 10000
            // and paused at 70000 gets backgroundedAt 10000. With a 300000 background timeout it
            // then times out once elapsed time reaches 310000.
            if (foregroundTimeout != -1 && sessionStartedAt != -1 && canTimeout()) {
                // adjust the background time by the elapsed time
                // that it has been executing
                long diff = SystemClock.elapsedRealtime() - sessionStartedAt;
                if (diff <= 0) {
                    Logger.debug(LOG_TAG, "We have been backgrounded and we have already timed out");
                    changeState(AppState.TIMED_OUT);
                    // Backdating by backgroundTimeout makes the next check see diff >=
                    // backgroundTimeout.
                    backgroundedAt = SystemClock.elapsedRealtime() - backgroundTimeout;

                } else {
                    Logger.debug(LOG_TAG, String.format(Locale.ENGLISH, "Taking elapsed time (%d) into account of backgrounded time", diff));
                    backgroundedAt = SystemClock.elapsedRealtime() - diff;
                }
            } else
                backgroundedAt = SystemClock.elapsedRealtime();

            Logger.debug(LOG_TAG, String.format(Locale.ENGLISH,
                    "Set background time to %d", backgroundedAt));
        }
    }

    /**
     * Calculates whether a timeout has occurred during the backgrounded period
     *
     * @see #recordBackgroundTime()
     */
    private synchronized void checkTimedOutFromBackground() {
        synchronized (lock) {

            if (appState == AppState.TIMED_OUT) {
                Logger.debug(LOG_TAG, "checkHasTimedOutFromBackgrounded: true (We have already timed out)");
                return;
            }

            if (backgroundedAt == -1) {
                Logger.debug(LOG_TAG, "checkHasTimedOutFromBackgrounded: false (In foreground)");
                return;
            }

            // elapsedRealtime is monotonic and counts deep sleep, so wall clock changes do not
            // affect the measured background time.
            long diff = SystemClock.elapsedRealtime() - backgroundedAt;
            boolean timedOut = diff >= backgroundTimeout;
            Logger.debug(LOG_TAG, String.format(Locale.ENGLISH,
                    "checkHasTimedOutFromBackgrounded(backgroundedTime: %d, diff: %dms (%ds)): %b", backgroundedAt, diff, diff / 1000, timedOut));

            if (canTimeout()) {
                if (timedOut) {
                    Logger.debug(LOG_TAG, "checkHasTimedOutFromBackgrounded: true");
                    changeState(AppState.TIMED_OUT);
                    // Called on whichever thread moved the state to IN_FOREGROUND, not on the
                    // executor.
                    callback.onTimeout();

                } else if (appState == AppState.IN_FOREGROUND && backgroundedAt != -1) {
                    Logger.debug(LOG_TAG, "checkHasTimedOutFromBackgrounded: Resetting backgrounded time");
                    // Once back in the foreground the backgrounded time is discarded, so the next
                    // pause starts afresh.
                    backgroundedAt = -1;
                }
            } else
                Logger.debug(LOG_TAG, "can timeout = false");
        }
    }

    private void changeState(AppState newState) {
        final AppState previousState = appState;
        boolean stateChanged = newState != appState;
        // The state is assigned before the side effects, so the calls below see the new state.
        appState = newState;

        if (stateChanged) {
            Logger.debug(LOG_TAG, String.format(Locale.ENGLISH, "App state changed from %s to %s", previousState, appState));

            switch (appState) {
                case IN_FOREGROUND:
                    if (previousState == AppState.PAUSED_LOST_FOCUS)
                        Logger.info(LOG_TAG, "App moved to foreground, checking background time");
                    // Runs before startSessionTimer. If background time has run out the state
                    // becomes TIMED_OUT, and the timer start then returns early.
                    checkTimedOutFromBackground();
                    startSessionTimer();
                    break;

                case PAUSED_LOST_FOCUS:
                    Logger.info(LOG_TAG, "App moved to background, storing background time");
                    recordBackgroundTime();
                    stopSessionTimer();
                    break;

                default:
                    // NOP
            }

            // Only fires on an actual change. A nested change, such as TIMED_OUT from
            // recordBackgroundTime, is reported first, so subclasses can see that state before
            // this one.
            onStateChanged(newState);
        }
    }



    /**
     * Saves timeout values and state
     *
     * @param outState the bundle to save the values into
     */
    private void saveState(Bundle outState) {
        Logger.debug(LOG_TAG, "Saving timout state");
        synchronized (lock) {
            outState.putLong("TMGR_SBT", backgroundedAt);
            outState.putSerializable("TMGR_AS", appState);
        }
        outState.putLong("TMGR_SBTM", backgroundTimeout);
    }

    /**
     * Retrieves last saved timeout state and values
     *
     * @param savedInstanceState the bundle containing the values to restore from
     */
    private void restoreState(Bundle savedInstanceState) {
        // Restores only when no state is held in memory.
        if (appState == null && savedInstanceState != null) {
            Logger.debug(LOG_TAG, "Restoring timeout values from bundle");
            foregroundTimeout = savedInstanceState.getLong("TMGR_SFTM", foregroundTimeout);
            backgroundTimeout = savedInstanceState.getLong("TMGR_SBTM", backgroundTimeout);

            synchronized (lock) {
                backgroundedAt = savedInstanceState.getLong("TMGR_SBT", backgroundedAt);
                appState = (AppState) savedInstanceState.getSerializable("TMGR_AS");
            }
            // With no saved state, a session that can time out is treated as timed out.
            if (appState == null)
                appState = canTimeout() ? AppState.TIMED_OUT : AppState.IN_FOREGROUND;

        } else if (backgroundedAt != -1)
            Logger.debug(LOG_TAG, "Not restoring timeout state as it's still in memory");
    }

    private void unregisterScreenOffReceiver(Context context) {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered. This
            // also happens after the screen-off receiver has removed itself.
            context.getApplicationContext().unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException ex) {
            // NOP happens when registerReceiver() is not called in #onActivityResumed
        }
    }

    protected ScheduledExecutorService getExecutor() {
        // Created lazily. Its single thread runs timer tasks one at a time.
        if (executor == null)
            executor = Executors.newSingleThreadScheduledExecutor();
        return executor;
    }

    /**
     * @return {@code true} if a timeout can be applied to this session
     * @see #checkTimedOutFromBackground()
     */
    @SuppressWarnings("unused")
    protected boolean canTimeout() {
        // Subclass hook. Returning false stops both the session timer and the background check
        // from timing out.
        return true;
    }

    protected void onStateChanged(AppState newState) {
    }
}
