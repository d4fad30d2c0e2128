package com.torrerel.home.tool.logger;

/**
 * Formatting front end: message plus varargs, JSON, XML, and a per-call tag and method count via
 * t().
 */
public interface Printer {

  /**
   * @param object to be printed
   */
  void d(Object object);

  void d(String message, Object... args);

  void e(Object object);

  void e(String message, Object... args);

  void e(Throwable throwable, String message, Object... args);

  void w(String message, Object... args);

  void i(String message, Object... args);

  void v(String message, Object... args);

  void wtf(String message, Object... args);

  /**
   * Formats the {@link String} content as JSON and prints it.
   *
   * @param json content to be converted to JSON.
   */
  void json(String json);

  void json(String tag, String json);

  /**
   * Formats the {@link String} content as XML and prints it.
   *
   * @param xml content to be converted to xml.
   */
  void xml(String xml);

  /**
   * @param tag used to identify source of a log message.
   */
  Printer t(String tag, int methodCount);

  Settings init(String tag);

  /**
   * @return current instance of Settings.
   */
  Settings getSettings();

  /**
   * Common path taking an explicit priority, tag and optional throwable.
   */
  void log(int priority, String tag, String message, Throwable throwable);

  void resetSettings();
}
