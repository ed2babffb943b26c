/*
 * configure works out today's file path and swaps the Logger's file handler only when that path
 * changes, so calling it often costs one path build and one comparison. info and error forward to
 * the shared Logger at INFO and SEVERE. deleteExpiredLog parses the day out of each matching file
 * name and deletes the files whose whole day lies before the retention cutoff.
 */
package com.pax.poslink.util;

import com.pax.poslink.LogSetting;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Plain Java log backend: writes through the "POSLink" java.util.logging Logger whose level
 * LogSetting controls, into one file a day, <output path>/<log file name><yyyyMMdd>.log.
 */
public class JavaRealLogImpl implements RealLog {
    private static final String SUFFIX = ".log";
    private static final Logger logger = Logger.getLogger("POSLink");
    private static Handler fileHandler;
    private static String fileHandlerPath;

    @Override
    public void configure() {
        // With logging off nothing is configured, and any handler already attached stays.
        if (!LogSetting.isLoggable()) {
            return;
        }
        String path = new File(LogSetting.getOutputPath(), LogSetting.getLogFileName()
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + SUFFIX).getPath();
        synchronized (JavaRealLogImpl.class) {
            // Same day and same settings keep the open handler; a new day or a changed path swaps
            // it.
            if (path.equals(fileHandlerPath)) {
                return;
            }
            if (fileHandler != null) {
                logger.removeHandler(fileHandler);
                // The previous file is closed, which releases its stream and lock.
                fileHandler.close();
                fileHandler = null;
            }
            // Recorded before opening, so a path that failed is not retried on every configure
            // call.
            fileHandlerPath = path;
            try {
                // Append mode keeps lines already written to today's file when the app starts
                // again.
                fileHandler = new FileHandler(path, true);
                fileHandler.setFormatter(new SimpleFormatter());
                logger.addHandler(fileHandler);
                // Stops records from also reaching the root console handler.
                logger.setUseParentHandlers(false);
            } catch (IOException e) {
                // the output path is not writable: keep logging to the console only
                logger.setUseParentHandlers(true);
            }
        }
    }

    @Override
    public void info(String content) {
        logger.info(content);
    }

    @Override
    public void error(String content) {
        logger.severe(content);
    }

    @Override
    public void error(String content, Throwable throwable) {
        logger.log(Level.SEVERE, content, throwable);
    }

    @Override
    public void deleteExpiredLog() {
        deleteExpiredLog(new File(LogSetting.getOutputPath()));
    }

    /**
     * Deletes the day files in path (named as above) older than LogSetting's log days; -1 keeps
     * them all.
     */
    public static void deleteExpiredLog(File path) {
        int days;
        try {
            // A non-numeric log days setting deletes nothing.
            days = Integer.parseInt(LogSetting.getLogDays());
        } catch (NumberFormatException e) {
            return;
        }
        File[] files = path.listFiles();
        if (days < 0 || files == null) {
            return;
        }
        String prefix = LogSetting.getLogFileName();
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (File file : files) {
            String name = file.getName();
            if (!name.startsWith(prefix) || !name.endsWith(SUFFIX)) {
                continue;
            }
            try {
                Date day = format.parse(name.substring(prefix.length(), name.length() - SUFFIX.length()));
                // A file expires once the end of its day is at or before the cutoff: with 7 days,
                // its day must have ended at least 7 days ago.
                if (day.getTime() + TimeUnit.DAYS.toMillis(1) <= oldest) {
                    file.delete();
                }
            } catch (ParseException e) {
                // not one of the day files
            }
        }
    }
}
