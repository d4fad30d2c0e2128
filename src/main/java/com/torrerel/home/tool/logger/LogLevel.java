package com.torrerel.home.tool.logger;

/**
 * Used to configure how Logger prints data to logcat.
 */
public enum LogLevel {

  /**
   * full - prints all data to logcat with pretty borders
   */
  FULL,

  /**
   * no log - no log for logcat
   */
  NONE
}
