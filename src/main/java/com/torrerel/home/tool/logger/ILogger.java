package com.torrerel.home.tool.logger;

/**
 * The app's logger: static entry points over one LoggerPrinter.
 */
public final class ILogger {

  private static final Printer printer = new LoggerPrinter();

  private ILogger() {
  }

  public static Settings init() {
    return printer.init("ILogger");
  }

  public static void d(Object object) {
    printer.d(object);
  }

  public static void e(Object object) {
    printer.e(object);
  }

  public static void i(String message, Object... args) {
    printer.i(message, args);
  }

  public static void json(String tag, String json) {
    printer.json(tag, json);
  }
}
