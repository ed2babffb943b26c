/*
 * Backend contract behind Log: configure prepares the output, info and error each write one
 * message, and deleteExpiredLog removes old log files.
 */
package com.pax.poslink.util;

/**
 * Where Log writes: JavaRealLogImpl by default, AndroidRealLog once POSLinkAndroid is initialised.
 * configure is called for every new Log, so it must be cheap when nothing changed.
 */
public interface RealLog {
    void configure();

    void info(String content);

    void error(String content);

    void error(String content, Throwable throwable);

    void deleteExpiredLog();
}
