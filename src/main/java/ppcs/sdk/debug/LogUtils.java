/*
 * Debug logging helpers that tag each message with the calling method, file and line, taken from a
 * fresh stack trace. Each public method checks isDebuggable, fills the three static caller fields
 * through getMethodNames, and then formats the text with formatLog. isDebuggable returns false, so
 * every call currently returns before doing any of this.
 */
package ppcs.sdk.debug;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {


    public static String LOG_TAG = "LogUtils";
    /**
     * These fields are scratch state that getMethodNames writes and formatLog reads within the
     * same call, and all callers share them.
     */
    private static String methodName;
    private static int lineNumber;
    private static String className;

    private LogUtils() {
    }

    private static String formatLog(String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName);
        buffer.append("(").append(className).append(":").append(lineNumber).append(")");
        buffer.append(msg);
        return buffer.toString();
    }

    private static void getMethodNames(StackTraceElement[] stackTraceElements) {
        // Index 1 is the frame that called the logging method, because index 0 is the logging
        // method that created the Throwable. The Throwable must therefore be created directly
        // inside the public method.
        className = stackTraceElements[1].getFileName();
        methodName = stackTraceElements[1].getMethodName();
        lineNumber = stackTraceElements[1].getLineNumber();
    }

    public static void e(String msg) {
        if (!isDebuggable()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.e(TextUtils.isEmpty(LOG_TAG) ? className : LOG_TAG, formatLog(msg));
    }

    @SuppressLint("LongLogTag")
    public static void i(String msg) {
        if (!isDebuggable()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        // Unlike the other levels, this tag joins the file name, method name and LOG_TAG even when
        // LOG_TAG is empty. The result can exceed the tag length that the LongLogTag lint check
        // allows.
        Log.i(className + "类>>" + methodName + "方法>>" + LOG_TAG, formatLog(msg));
    }


    public static void d(String msg) {
        if (!isDebuggable()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.d(TextUtils.isEmpty(LOG_TAG) ? className : LOG_TAG, formatLog(msg));
    }

    public static void v(String msg) {
        if (!isDebuggable()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.v(TextUtils.isEmpty(LOG_TAG) ? className : LOG_TAG, formatLog(msg));
    }

    public static void w(String msg) {
        if (!isDebuggable()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.w(TextUtils.isEmpty(LOG_TAG) ? className : LOG_TAG, formatLog(msg));
    }

    public static void wtf(String msg) {
        if (!isDebuggable()) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.wtf(TextUtils.isEmpty(LOG_TAG) ? className : LOG_TAG, formatLog(msg));
    }

    public static boolean isDebuggable() {
        return false;
    }
}
