/*
 * Gates calls to android.util.Log behind a single process-wide threshold. initialize fixes the
 * threshold once, and every logging method first calls isLoggable, then forwards to Log.v, Log.d,
 * Log.i, Log.w or Log.e. The variants taking arguments format the message with String.format only
 * after that check passes. Until initialize runs, nothing is logged.
 */
package com.welveza.android;

import android.util.Log;

import java.util.Locale;

public class Logger {

    public enum LogLevel {
        VERBOSE(0),
        DEBUG(1),
        INFO(2),
        WARN(3),
        ERROR(4),
        ASSERT(5),
        /**
         * SUPPRESS has value 6, which is above every level a call can pass in, so using it as the
         * threshold blocks all output.
         */
        SUPPRESS(ASSERT.intVal + 1);

        public final int intVal;

        LogLevel(int intVal) {
            this.intVal = intVal;
        }

        /**
         * valueOf needs the exact, case-sensitive constant name; an unknown or null name throws,
         * the trace is printed, and defaultValue is returned.
         */
        public static LogLevel parse(String str, LogLevel defaultValue) {
            LogLevel ret = null;
            try {
                ret = LogLevel.valueOf(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (ret == null) {
                ret = defaultValue;
            }
            return ret;
        }

    }

    /**
     * Null until initialize runs; isLoggable returns false while it is null.
     */
    private static LogLevel level;

    /**
     * Only the first call sets the level; later calls are ignored, and a null argument becomes
     * SUPPRESS.
     */
    public static void initialize(LogLevel logLevel) {
        if (level == null) {
            if (logLevel == null) {
                logLevel = LogLevel.SUPPRESS;
            }
            level = logLevel;
        }
    }

    public static boolean isLoggable(LogLevel logLevel) {
        // With the threshold at WARN (3), ERROR (4) passes and DEBUG (1) does not.
        return level != null && logLevel.intVal >= level.intVal;
    }

    public static void verbose(String tag, String msg) {
        if (isLoggable(LogLevel.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.VERBOSE)) {
            Log.v(tag, format(msg, args));
        }
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(LogLevel.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.DEBUG)) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void info(String tag, String msg) {
        if (isLoggable(LogLevel.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.INFO)) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(LogLevel.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.WARN)) {
            Log.w(tag, format(msg, args));
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(LogLevel.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.ERROR)) {
            Log.e(tag, format(msg, args));
        }
    }

    /**
     * The Throwable goes to Log.e as its third argument, so its stack trace is logged along with
     * the message.
     */
    public static void error(String tag, Throwable e, String msg, Object... args) {
        if (isLoggable(LogLevel.ERROR)) {
            Log.e(tag, format(msg, args), e);
        }
    }

    /**
     * Locale.ENGLISH keeps number and date formatting the same on every device; a message that
     * does not match its arguments makes String.format throw.
     */
    private static String format(String msg, Object... args) {
        return String.format(Locale.ENGLISH, msg, args);
    }
}
