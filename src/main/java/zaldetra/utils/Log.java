/*
 * Writes timestamped log lines to a per-day file in the configured debug log directory, appending
 * one line per call. The static initialiser resolves the directory, prunes old logs and picks the
 * day's file before any write can happen. Because isDebug() returns false, debug calls write
 * nothing and nothing is echoed to the console, while info and error calls are always appended to
 * the file.
 */
package zaldetra.utils;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import juno.io.Files;
import juno.util.Dates;

import zaldetra.config.AppConfigs;

public final class Log {
  /**
   * Each type prints as its one-letter tag inside the brackets of a log line.
   */
  enum Type {INFO("I"), DEBUG("D"), ERROR("E");

    public final String letra;

    Type(String letra) {
      this.letra = letra;
    }

    @Override
    public String toString() {
      return letra;
    }
  }

  private static final File path;
  private static final File file;

  static {
    // The order matters here: path must be set before pruning and before file is derived from it,
    // and d() runs last, once file exists.
    path = FileManager.dir(AppConfigs.PATH_LOG_DEBUG);
    deleteOldestLogs(Log.path, 5);
    file = FileManager.file(Log.path, Dates.format("yyyy-MM-dd") + ".log");
    d("Log.init: file='" + Log.file + "' debug=" + Log.isDebug());
  }

  private Log() {
  }

  public static boolean isDebug() {
    return false;
  }

  public static File path() {
    return path;
  }

  public static File file() {
    return file;
  }

  public static String ftime() {
    return Dates.format("HH:mm:ss.SSS");
  }

  private static StringBuilder format(Type type, CharSequence message) {
    // Produces lines such as "[I] [09:15:02.481]  text", with two spaces before the message.
    return new StringBuilder().append("[").append(type).append("] [").append(ftime()).append("] ").append(" ").append(message);
  }

  /**
   * Lists files whose names contain ".log" and orders them with FileManager's "DESC" option. It
   * keeps the first keep entries and deletes the rest; for example, eight logs with keep=5 lose
   * three.
   */
  public static void deleteOldestLogs(final File path, int keep) {
    List<File> files = FileManager.findByNameContaining(path, ".log");
    FileManager.orderByDate(files, "DESC");
    final List<File> list = new ArrayList<>(files.size());
    int len = Math.min(files.size(), keep);
    for (int i = 0; i < len; i++) {
      list.add(files.get(i));
    }
    files.removeAll(list);
    FileManager.delete(files);
  }

  public static void write(CharSequence str) {
    try {
      // Appends to the file, and any failure is silently dropped so logging never throws into
      // callers.
      Files.write(Log.file(), str, true, "UTF-8");
    } catch (Exception ignore) {
    }
  }

  public static void write(Type type, CharSequence message) {
    final StringBuilder cs = format(type, message);
    if (Log.isDebug()) {
      System.out.println(cs);
    }
    write(cs.append("\n"));
  }

  public static void write(Type type, Throwable throwable) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The stack trace is captured into memory so that it becomes the message of a single formatted
    // entry.
    throwable.printStackTrace(new PrintStream(bytes));
    final StringBuilder cs = format(type, bytes.toString());
    if (Log.isDebug()) {
      System.err.println(cs);
    }
    write(cs.append("\n"));
  }

  public static void d(String format, Object... vars) {
    // The debug check comes before String.format, so disabled debug calls skip the formatting
    // work.
    if (Log.isDebug()) {
      d(String.format(format, vars));
    }
  }

  public static void d(String message) {
    if (Log.isDebug()) {
      write(Type.DEBUG, message);
    }
  }

  public static void d(String str, Icon icon) {
    d(str + " : w=%s, h=%s", icon.getIconWidth(), icon.getIconHeight());
  }

  public static void d(String str, Rectangle2D rect) {
    d(str + " : x=%s, y=%s, w=%s, h=%s", rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  public static void i(String format, Object... vars) {
    i(String.format(format, vars));
  }

  public static void i(String message) {
    write(Type.INFO, message);
  }

  public static void e(Exception e) {
    write(Type.ERROR, e);
  }
}
