/*
 * Declares the output side of logging: one method for each priority, each taking a tag and a
 * message that is already built.
 */
package com.torrerel.home.tool.logger;

public interface LogAdapter {

  void d(String tag, String message);

  void e(String tag, String message);

  void w(String tag, String message);

  void i(String tag, String message);

  void v(String tag, String message);

  void wtf(String tag, String message);
}
