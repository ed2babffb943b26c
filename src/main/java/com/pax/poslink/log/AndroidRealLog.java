/*
 * Adapts the RealLog interface to FileLogger: configure enables file logging under LogSetting's
 * output path and file name, the write methods pass through with an empty tag, and expired files
 * in that directory are removed by JavaRealLogImpl.
 */
package com.pax.poslink.log;

import android.text.TextUtils;

import com.pax.poslink.LogSetting;
import com.pax.poslink.util.JavaRealLogImpl;
import com.pax.poslink.util.RealLog;

import java.io.File;

public class AndroidRealLog implements RealLog {

    @Override
    public void configure() {
        String logPath = LogSetting.getOutputPath();
        // A path of one character or less leaves FileLogger as it was.
        if (!TextUtils.isEmpty(logPath) && logPath.length() > 1) {
            FileLogger.init(true, logPath, LogSetting.getLogFileName());
        }
    }

    @Override
    public void info(String content) {
        FileLogger.i("", content);
    }

    @Override
    public void error(String content) {
        FileLogger.e("", content);
    }

    @Override
    public void error(String content, Throwable throwable) {
        FileLogger.exception(throwable);
    }

    @Override
    public void deleteExpiredLog() {
        File path = new File(LogSetting.getOutputPath());
        JavaRealLogImpl.deleteExpiredLog(path);
    }
}
