/*
 * Handles uncaught exceptions: it writes the thread name and stack trace into text and sends that
 * text through RPCClient.sendCrash with a time limit. It then passes the same exception on to the
 * handler that was the default when this object was built. The constructor only records that
 * earlier handler; making this instance the default is left to the caller.
 */
package com.calrarex.pay.core;

import android.content.Context;

import com.calrarex.pay.pa.http.RPCClient;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃上报: 未捕获的异常先把堆栈发到后台, 再交给原来的默认处理器.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    /** 上报最多等待的时间, 进程随后会结束 */
    private static final long REPORT_TIMEOUT = 3000;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public DefaultExceptionHandler(Context context) {
        this.context = context;
        // Skips over earlier instances of this class so the saved handler is never one of them.
        // For example, with default A wrapped by X1, an X2 built while X1 is the default also
        // saves A.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不把自己串进链里, 免得一次崩溃上报多次
        while (current instanceof DefaultExceptionHandler) {
            current = ((DefaultExceptionHandler) current).previous;
        }
        this.previous = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while formatting or sending is caught, so the previous handler still runs.
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            printer.println("thread=" + thread.getName());
            ex.printStackTrace(printer);
            printer.flush();
            RPCClient.sendCrash(context, writer.toString(), REPORT_TIMEOUT);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // With no previous handler, the exception ends here after the report.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
