package com.torrerel.home.tool.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The Printer behind ILogger: adds the thread name and the calling methods as the Settings ask,
 * pretty-prints JSON and XML, and hands the text to the LogAdapter in logcat-sized chunks.
 */
final class LoggerPrinter implements Printer {

  private static final String DEFAULT_TAG = "ILogger";
  private static final int CHUNK_SIZE = 4000;
  private static final int JSON_INDENT = 2;

  private String tag;
  private final ThreadLocal<String> localTag = new ThreadLocal<>();
  private final ThreadLocal<Integer> localMethodCount = new ThreadLocal<>();
  private final Settings settings = new Settings();

  LoggerPrinter() {
    init(DEFAULT_TAG);
  }

  @Override public Settings init(String tag) {
    this.tag = tag == null || tag.trim().length() == 0 ? DEFAULT_TAG : tag;
    return settings;
  }

  @Override public Settings getSettings() {
    return settings;
  }

  @Override public Printer t(String tag, int methodCount) {
    if (tag != null) {
      localTag.set(tag);
    }
    localMethodCount.set(methodCount);
    return this;
  }

  @Override public void d(Object object) {
    log(Log.DEBUG, null, toText(object), null);
  }

  @Override public void d(String message, Object... args) {
    log(Log.DEBUG, null, format(message, args), null);
  }

  @Override public void e(Object object) {
    log(Log.ERROR, null, toText(object), null);
  }

  @Override public void e(String message, Object... args) {
    e(null, message, args);
  }

  @Override public void e(Throwable throwable, String message, Object... args) {
    log(Log.ERROR, null, format(message, args), throwable);
  }

  @Override public void w(String message, Object... args) {
    log(Log.WARN, null, format(message, args), null);
  }

  @Override public void i(String message, Object... args) {
    log(Log.INFO, null, format(message, args), null);
  }

  @Override public void v(String message, Object... args) {
    log(Log.VERBOSE, null, format(message, args), null);
  }

  @Override public void wtf(String message, Object... args) {
    log(Log.ASSERT, null, format(message, args), null);
  }

  @Override public void json(String json) {
    json(null, json);
  }

  /** The first argument heads the printed JSON. */
  @Override public void json(String tag, String json) {
    String head = tag == null ? "" : tag;
    if (json == null || json.trim().length() == 0) {
      d(head + "Empty/Null json content");
      return;
    }
    try {
      json = json.trim();
      if (json.startsWith("[")) {
        d(head + new JSONArray(json).toString(JSON_INDENT));
      } else if (json.startsWith("{")) {
        d(head + new JSONObject(json).toString(JSON_INDENT));
      } else {
        e(head + "Invalid Json: " + json);
      }
    } catch (JSONException e) {
      e(head + e.getCause() + "\n" + json);
    }
  }

  @Override public void xml(String xml) {
    if (xml == null || xml.trim().length() == 0) {
      d("Empty/Null xml content");
      return;
    }
    try {
      Source xmlInput = new StreamSource(new StringReader(xml));
      StreamResult xmlOutput = new StreamResult(new StringWriter());
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(xmlInput, xmlOutput);
      d(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
    } catch (Exception e) {
      e(e.getCause() + "\n" + xml);
    }
  }

  @Override public synchronized void log(int priority, String tag, String message, Throwable throwable) {
    if (settings.getLogLevel() == LogLevel.NONE) {
      return;
    }
    String logTag = tag != null ? tag : localTag.get() != null ? localTag.get() : this.tag;
    Integer local = localMethodCount.get();
    int methodCount = local != null ? local : settings.getMethodCount();
    localTag.remove();
    localMethodCount.remove();

    StringBuilder sb = new StringBuilder();
    if (settings.isShowThreadInfo()) {
      sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
    }
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    int offset = callerIndex(trace) + settings.getMethodOffset();
    for (int i = Math.min(offset + methodCount, trace.length) - 1; i >= offset; i--) {
      StackTraceElement e = trace[i];
      sb.append(e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1)).append('.')
          .append(e.getMethodName()).append(" (").append(e.getFileName()).append(':')
          .append(e.getLineNumber()).append(")\n");
    }
    sb.append(message == null ? "null" : message);
    if (throwable != null) {
      sb.append(" : ").append(Log.getStackTraceString(throwable));
    }
    for (int i = 0; i < sb.length(); i += CHUNK_SIZE) {
      send(priority, logTag, sb.substring(i, Math.min(sb.length(), i + CHUNK_SIZE)));
    }
  }

  @Override public void resetSettings() {
    settings.reset();
  }

  private void send(int priority, String tag, String chunk) {
    LogAdapter adapter = settings.getLogAdapter();
    switch (priority) {
      case Log.ERROR:
        adapter.e(tag, chunk);
        break;
      case Log.INFO:
        adapter.i(tag, chunk);
        break;
      case Log.VERBOSE:
        adapter.v(tag, chunk);
        break;
      case Log.WARN:
        adapter.w(tag, chunk);
        break;
      case Log.ASSERT:
        adapter.wtf(tag, chunk);
        break;
      default:
        adapter.d(tag, chunk);
        break;
    }
  }

  /** Index of the first stack frame outside the logger package: the caller of ILogger. */
  private static int callerIndex(StackTraceElement[] trace) {
    String pkg = LoggerPrinter.class.getPackage().getName();
    for (int i = 1; i < trace.length; i++) {
      String name = trace[i].getClassName();
      if (!name.startsWith(pkg) && !name.equals(Thread.class.getName())) {
        return i;
      }
    }
    return trace.length;
  }

  private static String format(String message, Object... args) {
    return args == null || args.length == 0 ? message : String.format(message, args);
  }

  private static String toText(Object object) {
    if (object == null) {
      return "null";
    }
    if (object instanceof Object[]) {
      return Arrays.deepToString((Object[]) object);
    }
    return object.toString();
  }
}
