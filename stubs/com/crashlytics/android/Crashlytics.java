// Stand-in for com.crashlytics.android.Crashlytics (library not served here).
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

/**
 * A local crash log. The user identifier, the keys and the latest log lines are kept in memory;
 * logException writes them with the exception's stack trace to System.err. Nothing is sent over
 * the network.
 */
public class Crashlytics extends Kit {

    /**
     * Like the real log, only the latest lines are kept: older ones are dropped once the kept
     * lines pass this many characters.
     */
    private static final int MAX_LOG_CHARS = 64 * 1024;

    private static String userIdentifier;
    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static final Deque<String> logLines = new ArrayDeque<>();
    private static int logChars;

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    /**
     * Keeps the line for the next crash report and also writes it to System.err.
     */
    public static synchronized void log(int priority, String tag, String msg) {
        String line = priorityLetter(priority) + "/" + tag + ": " + msg;
        logLines.addLast(line);
        logChars += line.length();
        while (logChars > MAX_LOG_CHARS && logLines.size() > 1) {
            logChars -= logLines.removeFirst().length();
        }
        System.err.println("Crashlytics " + line);
    }

    /**
     * Writes a non-fatal report: the user identifier, the keys, the kept log lines and the stack
     * trace.
     */
    public static synchronized void logException(Throwable throwable) {
        StringBuilder report = new StringBuilder("Crashlytics non-fatal report\n");
        report.append("  user: ").append(userIdentifier).append('\n');
        for (Map.Entry<String, String> key : keys.entrySet()) {
            report.append("  key ").append(key.getKey()).append(" = ").append(key.getValue()).append('\n');
        }
        for (String line : logLines) {
            report.append("  log ").append(line).append('\n');
        }
        System.err.print(report);
        throwable.printStackTrace(System.err);
    }

    private static String priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return String.valueOf(priority);
        }
    }
}
