/*
 * Holds the logger's print options as a chainable builder: each setter returns this so calls can
 * be strung together, and the getters are read when a line is printed. The output sink is created
 * lazily on first request.
 */
package com.torrerel.home.tool.logger;

/**
 * How the printer formats: lines of call stack shown, thread line, level, and the sink.
 */
public final class Settings {

  private int methodCount = 2;
  private boolean showThreadInfo = true;
  private int methodOffset = 0;
  private LogAdapter logAdapter;
  private LogLevel logLevel = LogLevel.FULL;

  public Settings hideThreadInfo() {
    showThreadInfo = false;
    return this;
  }

  public Settings methodCount(int methodCount) {
    // Negative counts are clamped, so methodCount(-3) stores 0 and the stored count is never
    // negative.
    this.methodCount = Math.max(methodCount, 0);
    return this;
  }

  public Settings logLevel(LogLevel logLevel) {
    this.logLevel = logLevel;
    return this;
  }

  public int getMethodCount() {
    return methodCount;
  }

  public boolean isShowThreadInfo() {
    return showThreadInfo;
  }

  public LogLevel getLogLevel() {
    return logLevel;
  }

  public int getMethodOffset() {
    return methodOffset;
  }

  public LogAdapter getLogAdapter() {
    // Created on first use with AndroidLogAdapter as the default, and the same instance is
    // returned on every later call.
    if (logAdapter == null) {
      logAdapter = new AndroidLogAdapter();
    }
    return logAdapter;
  }

  /**
   * Restores the field defaults only; the adapter that was already created is kept.
   */
  public void reset() {
    methodCount = 2;
    methodOffset = 0;
    showThreadInfo = true;
    logLevel = LogLevel.FULL;
  }
}
