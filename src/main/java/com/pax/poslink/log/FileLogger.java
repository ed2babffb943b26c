/*
 * Appends timestamped log lines to one file per day in a configured directory. init sets the
 * shared static switch, directory and file prefix. Each level method forwards to writeToFile,
 * which returns early until logging is enabled with a non-null path, creates the directory when
 * absent, and opens, writes and closes the file on every call.
 */
package com.pax.poslink.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    private static final String ERROR       = "E";
    private static final String WARN        = "W";
    private static final String INFO        = "I";
    private static final String DEBUG       = "D";
    private static final String VERBOSE     = "V";

    public static final String FILE_NAME_SUFFIX = ".log";
    /**
     * Public, so other code can match the daily file names: the prefix, then eight digits of year,
     * month and day, then ".log".
     */
    public static final SimpleDateFormat DATE_FORMAT_FILE_NAME = new SimpleDateFormat("yyyyMMdd", Locale.US);
    /**
     * Per-line timestamp with the month first and milliseconds last; the tag follows it with no
     * separator.
     */
    private static final SimpleDateFormat DATE_FORMAT_LOG = new SimpleDateFormat("MM-dd-HH-mm-ss.SSS", Locale.US);

    private static String logPath;
    private static String filenamePrefix = "";
    private static boolean isEnable;
    private static String TAG = "FileLogger";

    /**
     * The fields are plain statics, so a later call replaces the directory and prefix for every
     * write after it.
     */
    static void init(boolean isEnable, String logPath,String logFilenamePrefix){
        FileLogger.isEnable = isEnable;
        FileLogger.logPath = logPath;
        FileLogger.filenamePrefix = logFilenamePrefix;
    }

    public static void v(String tag, String text) {
        writeToFile(VERBOSE ,tag ,text);
    }
    public static void d(String tag, String text) {
        writeToFile(DEBUG ,tag ,text);
    }
    public static void i(String tag, String text) {
        writeToFile(INFO ,tag ,text);
    }
    public static void w(String tag, String text) {
        writeToFile(WARN ,tag ,text);
    }
    public static void e(String tag, String text) {
        writeToFile(ERROR ,tag ,text);
    }
    public static void exception(Throwable tr) {
        writeToFile(ERROR, "Exception:", Log.getStackTraceString(tr));
    }

    private static void writeToFile(String flag, String tag, String text) {
        if(!isEnable) {
            return;
        }
        if(logPath == null) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }
        String date = DATE_FORMAT_FILE_NAME.format(new Date());
        // The day is read on each write, so logging past midnight starts a new file.
        String fileName = filenamePrefix+date + FILE_NAME_SUFFIX;
        String log = DATE_FORMAT_LOG.format(new Date()) + tag + " " + text +"\n";
        File dirs = new File(logPath);
        if (!dirs.exists()) {
            // If the directory can't be made, opening the file throws FileNotFoundException, which
            // is printed and the line is lost.
            dirs.mkdirs();
        }

        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;

        BufferedWriter bw = null;
        try {
            // Append mode keeps the day's earlier lines.
            fileOutputStream = new FileOutputStream(logPath+"/"+fileName, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bw = new BufferedWriter(outputStreamWriter);
            bw.write(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes the line and closes the wrapped streams.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
