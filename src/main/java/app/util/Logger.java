/*
 * Static logging front end over one shared Logger instance that holds a level and a LogPrinter. A
 * method prints only when the configured level is at or below its own, in the enum order DEBUG,
 * INFO, ERROR, OFF. The level starts at OFF, so nothing prints until setLevel lowers it.
 */
package app.util;

/**
 * a simple logger
 */

public class Logger {
  
  public static void setLevel(LogLevel l) {
    synchronized (Logger.class) {
      LoggerHolder.getInstance().level = l;
    }
  }
  
  /**
   * Declaration order is the severity order that compareTo relies on; reordering changes which
   * messages print.
   */
  public enum LogLevel {
    DEBUG,
    INFO,
    ERROR,
    OFF
  }
  
  public static void debug(String tag, String message) {
    // True only when the level is DEBUG.
    if (LoggerHolder.getInstance().level.compareTo(LogLevel.DEBUG) <= 0) {
      LoggerHolder.getInstance().printer.print(tag, message);
    }
  }
  
  /**
   * Messages logged without a tag print under this one.
   */
  public static final String DEFAULT_TAG = "Logger";
  
  public static void debug(String message) {
    debug(DEFAULT_TAG, message);
  }
  
  /**
   * There is no level of its own for warnings: they print at INFO and below.
   */
  public static void warn(String tag, String message) {
    if (LoggerHolder.getInstance().level.compareTo(LogLevel.INFO) <= 0) {
      LoggerHolder.getInstance().printer.print(tag, message);
    }
  }
  
  public static void error(String tag, String message) {
    // True at every level except OFF.
    if (LoggerHolder.getInstance().level.compareTo(LogLevel.ERROR) <= 0) {
      LoggerHolder.getInstance().printer.print(tag, message);
    }
  }
  
  public static void error(String message) {
    error(DEFAULT_TAG, message);
  }
  
  public static class LoggerHolder {
    public static Logger getInstance() {
      return instance;
    }
    
    /**
     * Created once, when the JVM initializes LoggerHolder.
     */
    public final static Logger instance = new Logger();
  }
  
  public LogLevel level = LogLevel.OFF;
  
  /**
   * Replaceable sink; every level goes through this single print method.
   */
  public LogPrinter printer = new LogcatLogger();
  
  public Logger() {
  }
  
  public interface LogPrinter {
    void print(String tag, String message);
  }
}
