// Stand-in for the Splunk MINT Android SDK (com.splunk.mint.Mint), which is not served here; the
// code (AnalyticsTracker) calls it by that name. Only the members the app calls. Nothing is sent
// anywhere: the settings, extra data, breadcrumbs, viewed screens and logged events are kept in
// memory (and events are written to logcat), so a run or a test can read them back.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mint {

    /** One logged event: message, level and a copy of its data (empty when none was given). */
    public static final class LoggedEvent {
        public final String message;
        public final MintLogLevel level;
        public final Map<String, Object> data;

        LoggedEvent(String message, MintLogLevel level, Map<String, Object> data) {
            this.message = message;
            this.level = level;
            this.data = data;
        }
    }

    private static final String TAG = "Mint";

    private static String applicationEnvironment;
    private static boolean loggingEnabled;
    private static int logLines;
    private static long anrTimeoutMs;
    private static boolean anrIgnoreDebugger;
    private static int sessionInterval;
    private static String hecUrl;
    private static String hecToken;
    private static boolean sessionStarted;
    private static String userIdentifier;
    private static final Map<String, Object> extraData = new LinkedHashMap<>();
    private static final List<String> breadcrumbs = new ArrayList<>();
    private static final List<String> views = new ArrayList<>();
    private static final List<LoggedEvent> events = new ArrayList<>();

    private Mint() {
    }

    public static synchronized void setApplicationEnvironment(String environment) {
        applicationEnvironment = environment;
    }

    public static synchronized void enableLogging(boolean enable) {
        loggingEnabled = enable;
    }

    public static synchronized void setLogging(int lines) {
        logLines = lines;
    }

    /**
     * Only records the timeout and flag; unlike the MINT SDK, no ANR watchdog is started.
     */
    public static synchronized void startANRMonitoring(long timeoutMs, boolean ignoreDebugger) {
        anrTimeoutMs = timeoutMs;
        anrIgnoreDebugger = ignoreDebugger;
    }

    /**
     * The context is ignored and nothing is sent: unlike the MINT SDK, which starts a session that
     * reports to the given HEC endpoint, this only records the url and token and marks the session
     * started.
     */
    public static synchronized void initAndStartSessionHEC(Context context, String url, String token) {
        hecUrl = url;
        hecToken = token;
        sessionStarted = true;
    }

    public static synchronized void setSessionInterval(int interval) {
        sessionInterval = interval;
    }

    public static synchronized void addExtraData(String key, Object value) {
        extraData.put(key, value);
    }

    public static synchronized void removeExtraData(String key) {
        extraData.remove(key);
    }

    public static synchronized void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public static synchronized void leaveBreadcrumb(String crumb) {
        breadcrumbs.add(crumb);
    }

    public static synchronized void logView(String view) {
        views.add(view);
    }

    public static void logEvent(String message, MintLogLevel level) {
        logEvent(message, level, null);
    }

    /**
     * Unlike the MINT SDK, which reports the event to Splunk, this keeps a copy in memory and
     * prints it to logcat.
     */
    public static synchronized void logEvent(String message, MintLogLevel level, Map<String, Object> data) {
        events.add(new LoggedEvent(message, level, data == null ? new HashMap<>() : new HashMap<>(data)));
        Log.println(level == MintLogLevel.Error ? Log.ERROR : Log.INFO, TAG, data == null ? message : message + " " + data);
    }

    public static synchronized boolean isSessionStarted() {
        return sessionStarted;
    }

    public static synchronized String getApplicationEnvironment() {
        return applicationEnvironment;
    }

    public static synchronized String getUserIdentifier() {
        return userIdentifier;
    }

    public static synchronized Map<String, Object> getExtraData() {
        return new LinkedHashMap<>(extraData);
    }

    public static synchronized List<String> getBreadcrumbs() {
        return new ArrayList<>(breadcrumbs);
    }

    public static synchronized List<String> getViews() {
        return new ArrayList<>(views);
    }

    public static synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
