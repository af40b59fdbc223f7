/*
 * Android logging helper that writes every message under one fixed tag. Each message is prefixed
 * with the logger's name plus the calling thread, file, line and method, found from the current
 * stack trace. getLog() returns one shared instance named by the USER_LYRIC prefix, and
 * getLog(name) caches one instance per name. Each level method checks LOG_FLAG, asks
 * getFunctionName for the caller location and falls back to the bare message when none is found.
 */
package com.ixtevex.beauty.util;

import android.util.Log;

import java.util.Hashtable;

public class LogUtils {

    private static final boolean LOG_FLAG = true;
    private static final int LOG_LEVEL = Log.VERBOSE;
    private static final String TAG = "[真优美]";
    private static final String USER_LYRIC = "@dev@ ";

    /**
     * Cache of per-name loggers filled by getLog(String); Hashtable synchronizes its individual
     * get and put calls.
     */
    private static Hashtable<String, LogUtils> mLoggerTable = new Hashtable<String, LogUtils>();

    private String mClassName;

    private LogUtils(String name) {
        mClassName = name;
    }

    private static LogUtils mLogUtils = null;

    public static LogUtils getLog() {
        if (mLogUtils == null) {
            mLogUtils = new LogUtils(USER_LYRIC);
        }
        return mLogUtils;
    }
    /**
     * Get logging object by specify name
     * 
     * @param className
     * @return
     */
    public static LogUtils getLog(String className) {
        // Repeated calls with the same name return the same cached instance; a new name creates
        // one and stores it.
        LogUtils classLogger = mLoggerTable.get(className);
        if (classLogger == null) {
            classLogger = new LogUtils(className);
            mLoggerTable.put(className, classLogger);
        }
        return classLogger;
    }

    /**
     * Walks the stack from the top and returns the first frame that is not native, not in Thread
     * (the getStackTrace call itself) and not in LogUtils. That frame is the code that called the
     * logging method. Returns null if every frame is skipped.
     */
    private String getFunctionName() {
        if (LOG_FLAG) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            if (sts != null) {
                for (StackTraceElement st : sts) {
                    if (st.isNativeMethod()) {
                        continue;
                    }
                    if (st.getClassName().equals(Thread.class.getName())) {
                        continue;
                    }
                    if (st.getClassName().equals(this.getClass().getName())) {
                        continue;
                    }
                    // Formats the location as name[ thread: file:line method ], e.g. "@dev@ [
                    // main: Foo.java:42 onCreate ]".
                    return mClassName + "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
                }
            }
        }
        return null;
    }

    /**
     * The Log Level:i
     * 
     * @param str
     */
    public void i(Object str) {
        if (LOG_FLAG) {
            String name = getFunctionName();
            if (name != null) {
                Log.i(TAG, name + " - " + str);
            } else {
                Log.i(TAG, str.toString());
            }
        }
    }

    /**
     * The Log Level:d
     * 
     * @param str
     */
    public void d(Object str) {
        if (LOG_FLAG) {
            String name = getFunctionName();
            if (name != null) {
                Log.d(TAG, name + " - " + str);
            } else {
                Log.d(TAG, str.toString());
            }
        }
    }

    /**
     * The Log Level:V
     * 
     * @param str
     */
    public void v(Object str) {
        if (LOG_FLAG) {
            String name = getFunctionName();
            if (name != null) {
                Log.v(TAG, name + " - " + str);
            } else {
                Log.v(TAG, str.toString());
            }
        }
    }

    /**
     * The Log Level:w
     * 
     * @param str
     */
    public void w(Object str) {
        if (LOG_FLAG) {
            String name = getFunctionName();
            if (name != null) {
                Log.w(TAG, name + " - " + str);
            } else {
                Log.w(TAG, str.toString());
            }
        }
    }

    /**
     * The Log Level:e
     * 
     * @param str
     */
    public void e(Object str) {
        if (LOG_FLAG) {
            String name = getFunctionName();
            if (name != null) {
                Log.e(TAG, name + " - " + str);
            } else {
                Log.e(TAG, str.toString());
            }
        }
    }

    /**
     * The Log Level:e
     * 
     * @param ex
     */
    public void e(Exception ex) {
        if (LOG_FLAG) {
            // Logs only the fixed text "error" with the exception's stack trace, without any
            // caller location.
            Log.e(TAG, "error", ex);
        }
    }

    /**
     * The Log Level:e
     * 
     * @param log
     * @param tr
     */
    public void e(String log, Throwable tr) {
        if (LOG_FLAG) {
            String line = getFunctionName();
            // Unlike the other levels, this one puts the thread name, logger name and caller
            // location inside the message and appends the throwable's trace.
            Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + mClassName + line + ":] " + log + "\n", tr);
        }
    }
}
