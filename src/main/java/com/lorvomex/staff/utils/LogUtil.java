/*
 * Wraps android.util.Log with one fixed tag and a class-name prefix. The v, d, i and w methods
 * print only when IS_DEBUG_ON is true, and since it is false they print nothing; e always prints.
 * Each level has three forms: class and message, class and message plus an exception, and a bare
 * message.
 */
package com.lorvomex.staff.utils;

import android.util.Log;

/**
 * 日志打印调用
 */
public class LogUtil {
    private static final String DEBUG_TAG = "dudujia";    //日志打印时，包名的声明
    private static final boolean IS_DEBUG_ON = false;   //true为打印v、d、i、w级别日志，false为不打印；e级别日志总是打印

    /**
     * 打印v级别的日志
     *
     * @param clazz
     * @param msg
     */
    public static void v(Class<?> clazz, String msg) {
        if (IS_DEBUG_ON) {
            Log.v(DEBUG_TAG, clazz.getName() + "---" + msg);
        }
    }

    public static void v(Class<?> clazz, String msg, Exception e) {
        if (IS_DEBUG_ON) {
            // Only e.getMessage() is appended, not the stack trace, and passing a null exception
            // throws NullPointerException.
            Log.v(DEBUG_TAG, clazz.getName() + "---" + msg + "--" + e.getMessage());
        }
    }

    public static void v(String msg) {
        if (IS_DEBUG_ON) {
            Log.v(DEBUG_TAG, msg);
        }
    }

    /**
     * 打印d级别的日志
     *
     * @param clazz
     * @param msg
     */
    public static void d(Class<?> clazz, String msg) {
        if (IS_DEBUG_ON) {
            Log.d(DEBUG_TAG, clazz.getName() + "---" + msg);
        }
    }

    public static void d(Class<?> clazz, String msg, Exception e) {
        if (IS_DEBUG_ON) {
            Log.d(DEBUG_TAG, clazz.getName() + "---" + msg + "--" + e.getMessage());
        }
    }

    public static void d(String msg) {
        if (IS_DEBUG_ON) {
            Log.d(DEBUG_TAG, msg);
        }
    }

    /**
     * 打印i级别的日志
     *
     * @param clazz
     * @param msg
     */
    public static void i(Class<?> clazz, String msg) {
        if (IS_DEBUG_ON) {
            Log.i(DEBUG_TAG, clazz.getName() + "---" + msg);
        }
    }

    public static void i(Class<?> clazz, String msg, Exception e) {
        if (IS_DEBUG_ON) {
            Log.i(DEBUG_TAG, clazz.getName() + "---" + msg + "--" + e.getMessage());
        }
    }

    public static void i(String msg) {
        if (IS_DEBUG_ON) {
            Log.i(DEBUG_TAG, msg);
        }
    }

    /**
     * 打印w级别的日志
     *
     * @param clazz
     * @param msg
     */
    public static void w(Class<?> clazz, String msg) {
        if (IS_DEBUG_ON) {
            Log.w(DEBUG_TAG, clazz.getName() + "---" + msg);
        }
    }

    public static void w(Class<?> clazz, String msg, Exception e) {
        if (IS_DEBUG_ON) {
            Log.w(DEBUG_TAG, clazz.getName() + "---" + msg + "--" + e.getMessage());
        }
    }

    public static void w(String msg) {
        if (IS_DEBUG_ON) {
            Log.w(DEBUG_TAG, msg);
        }
    }

    /**
     * 打印e级别的日志
     *
     */
    public static void e(Class<?> clazz, String msg) {
        // Output is the fully qualified class name, three dashes and the message:
        // LogUtil.e(DateUtil.class, "x") logs com.lorvomex.staff.utils.DateUtil---x under the tag.
        Log.e(DEBUG_TAG, clazz.getName() + "---" + msg);
    }

    public static void e(Class<?> clazz, String msg, Exception e) {
        // An exception with no message prints as --null after the text, and the stack trace is not
        // logged.
        Log.e(DEBUG_TAG, clazz.getName() + "---" + msg + "--" + e.getMessage());
    }

    /**
     * The bare forms log msg alone, with no class prefix.
     */
    public static void e(String msg) {
        Log.e(DEBUG_TAG, msg);
    }
}
