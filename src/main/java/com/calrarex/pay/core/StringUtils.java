/*
 * Static string helpers: null-or-empty checks, URL-decoding of server text, stack-trace formatting
 * and logging that runs only in debug mode.
 */
package com.calrarex.pay.core;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;

/**
 * 字符串工具: 判空, 服务器消息解码, 异常信息, 调试日志
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 服务器返回的提示文字是 URL 编码的 (UTF-8); 不能解码时原样返回, null 返回 ""
     */
    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // URLDecoder also turns '+' into a space, so "a+b%21" becomes "a b!". A malformed
            // escape such as "%zz" throws, and the input is then returned unchanged.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * 异常的完整堆栈文字, 用于上报错误
     */
    public static String getErrorInfo(Exception e) {
        if (e == null) {
            return "";
        }
        // Produces the same text printStackTrace would, captured as a String.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * 只在调试模式下打印
     */
    public static void printLog(boolean isDebug, String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
