/*
 * Keeps one process-wide logger in a static field that callers reach through getLog and may
 * replace with setLogImpl. The default LogImpl forwards to Log and tags each message with the
 * calling code's file, line and method.
 */
package com.pax.poslink.util;

import com.pax.poslink.Log;
import com.pax.poslink.LogSetting;

public class LogStaticWrapper {
    private static ILog log = new LogImpl();

    public static void setLogImpl(final ILog logImpl) {
        log = logImpl;
    }

    public static ILog getLog() {
        return log;
    }

    public interface ILog {
        void v(String msg);

        void e(String msg);

        void d(String msg);

        void exceptionLog(Throwable e);

        void debugExceptionPrint(Throwable e);
    }

    public static class LogImpl implements ILog {

        private Log mLog = new Log();

        @Override
        public void v(String msg) {
            // The Throwable is created inside v, so frame 0 is v itself and frame 1, the default
            // index, is the code that called v. A subclass reached through an extra wrapper can
            // override getStacktraceCnt to skip that frame too.
            final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            final int lineIndex = getStacktraceCnt();
            // v writes at the DEBUG level and e at the ERROR level.
            mLog.writeLog(LogSetting.LOGLEVEL.DEBUG.ordinal(), stackTrace[lineIndex].getFileName(), stackTrace[lineIndex].getLineNumber(), stackTrace[lineIndex].getMethodName(), msg);
        }

        @Override
        public void e(String msg) {
            final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            final int lineIndex = getStacktraceCnt();
            mLog.writeLog(LogSetting.LOGLEVEL.ERROR.ordinal(), stackTrace[lineIndex].getFileName(), stackTrace[lineIndex].getLineNumber(), stackTrace[lineIndex].getMethodName(), msg);
        }

        @Override
        public void d(String msg) {
        }

        protected int getStacktraceCnt() {
            return 1;
        }

        @Override
        public void exceptionLog(Throwable e) {
            Log.exceptionLog(e);
        }

        @Override
        public void debugExceptionPrint(Throwable e) {
        }

    }
}
