/*
 * Keeps process-wide logging settings in static fields: an on/off switch, a level, an output
 * directory, a file name, a retention count in days, and a java.util.logging Logger named POSLink.
 * The logger's level follows the switch and the level. Log.writeLog reads isLoggable,
 * getOutputPath and getLevel before each write. Setters return false and keep the old value on
 * rejected input.
 */
package com.pax.poslink;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSetting 
{
      public enum LOGLEVEL 
      {
            ERROR,
            DEBUG;
      }
      
      private static boolean bLoggable = true;
      /**
       * Starts at INFO, which getLevel reports as DEBUG.
       */
      private static Level LogLevel = Level.INFO;
      private static String LogFilePath = ".";
      private static String LogFileName = "POSLog";
      private static String LogDays = "30";
      private static Logger log = Logger.getLogger("POSLink");
      
      static {
    	  log.setLevel(LogLevel);
      }
      
      public static synchronized boolean setLogMode(boolean  bLoggable) //true:on;False:off
      {
          LogSetting.bLoggable = bLoggable;          
          // Turning logging on restores the stored level; setLevel also applies its level to the
          // logger even while the switch is off.
          if (bLoggable) log.setLevel(LogLevel);
          else log.setLevel(Level.OFF);
          return true;
      }

      public static synchronized boolean isLoggable() {
          return bLoggable;
      }
      
      public static synchronized boolean setLevel(LOGLEVEL inLevel) 
      {
          // ERROR maps to SEVERE and DEBUG to INFO; a null inLevel throws NullPointerException at
          // the switch.
          switch (inLevel)
          {
              case ERROR:
                  LogLevel = Level.SEVERE;
                  break;
              case DEBUG:
                  LogLevel = Level.INFO;
                  break; 
              default:
                  return false;
          }
          log.setLevel(LogLevel);
          return true;
      }
      
      public static synchronized LOGLEVEL getLevel()
      {
          // Only SEVERE and INFO are ever stored by setLevel, and any other value would also
          // report DEBUG.
          if (LogLevel.equals(Level.SEVERE)) 
            return LOGLEVEL.ERROR;
          else if (LogLevel.equals(Level.INFO)) 
            return LOGLEVEL.DEBUG;
          else return LOGLEVEL.DEBUG;
      }

      public static synchronized boolean setOutputPath(String inPath) 
      {
          if (inPath == null || inPath.length() == 0) {
              return false;
          }
          LogFilePath = inPath;
          return true;
      }

      public static synchronized String getOutputPath() 
      {
          return LogFilePath;
      }

      public static synchronized boolean setLogDays(String days) 
      {
    	  try {
              // -1 and non-negative integers pass and the string is stored as given, e.g. "30";
              // "-5" or "abc" return false.
              int nDays = Integer.parseInt(days);
              if (nDays < -1) {
                      return false;
              }
      	  } catch (NumberFormatException e) {
                  Log.exceptionLog(e);
                  return false;
      	  }
          LogDays = days;
          return true;
      }
      
      public static String getLogFileName()
      {
    	  return LogFileName;
      }
      
      public static boolean setLogFileName(String fileName)
      {
    	  if (fileName == null || fileName.length() == 0) {
              return false;
          }
    	  LogFileName = fileName;
    	  return true;
      }

      public static synchronized String getLogDays() 
      {
          return LogDays;
      }      
}
