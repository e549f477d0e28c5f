/*
 * Formats money, plain numbers, dates and times as display strings, and pulls the first web
 * address out of free text. The number methods use two shared DecimalFormat instances built by
 * newDecimalFormat. Every date overload taking a long or Date is turned into a Calendar by
 * calendar(...) and rendered by dateFormat with a fixed pattern. fechaTag chooses between a
 * time-only and a date-only form through esDelDiaDeHoy, which compares against a shared Calendar
 * that is refreshed on each call.
 */
package zaldetra.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import juno.util.Strings;

public final class Formatter {
  /**
   * Always two decimals after a "$ " prefix, e.g. 12.5 becomes "$ 12.50".
   */
  private static final DecimalFormat MONEDA_FORMAT = newDecimalFormat("$ 0.00");
  /**
   * Up to seven fraction digits with no trailing zeros, e.g. 3.50 gives "3.5" and 2.0 gives "2".
   */
  private static final DecimalFormat NUMBER_FORMAT = newDecimalFormat("#.#######");
  private static final Pattern urlPattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?)://|www\\.)(([\\w\\-]+\\.)+?([\\w\\-.~]+/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]*$~@!:/{};']*)",
      Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
  private static final java.util.Calendar NOW = java.util.Calendar.getInstance();

  private Formatter() {
  }

  /**
   * Starts from the default locale's symbols and forces '.' as the decimal separator, so output
   * does not switch to ',' in locales that use a comma.
   */
  public static DecimalFormat newDecimalFormat(String format) {
    DecimalFormatSymbols simbolos = new java.text.DecimalFormatSymbols();
    simbolos.setDecimalSeparator('.');
    return new DecimalFormat(format, simbolos);
  }

  public static String moneda(double decimal) {
    return MONEDA_FORMAT.format(decimal);
  }

  public static String num(double decimal) {
    return NUMBER_FORMAT.format(decimal);
  }

  static String dateFormat(String inFormat, java.util.Calendar inDate) {
    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(inFormat);
    // Uppercased, so the am/pm marker and any month or day names come out in capitals.
    return format.format(inDate.getTime()).toUpperCase();
  }

  static Calendar calendar(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  static Calendar calendar(long date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date);
    return calendar;
  }

  public static boolean esDelDiaDeHoy(java.util.Calendar c) {
    // The shared Calendar is reset to the current time first, so the comparison never uses a stale
    // "today".
    NOW.setTimeInMillis(System.currentTimeMillis());
    return c.get(Calendar.YEAR) == NOW.get(Calendar.YEAR)
        && c.get(Calendar.MONTH) == NOW.get(Calendar.MONTH)
        && c.get(Calendar.DAY_OF_MONTH) == NOW.get(Calendar.DAY_OF_MONTH);
  }

  public static String fechaTag(Date date) {
    final Calendar calendar = calendar(date);
    // A value from today shows only its time with seconds; any other day shows only dd/MM/yy.
    return (esDelDiaDeHoy(calendar) ? horaLarga(calendar) : fechaCorta(calendar));
  }

  public static String fechaCorta(long date) {
    return fechaCorta(calendar(date));
  }

  public static String fechaCorta(Date date) {
    return fechaCorta(calendar(date));
  }

  public static String fechaCorta(java.util.Calendar date) {
    return dateFormat("dd/MM/yy", date);
  }

  public static String horaCorta(long date) {
    return horaCorta(calendar(date));
  }

  public static String horaCorta(java.util.Date date) {
    return horaCorta(calendar(date));
  }

  public static String horaCorta(java.util.Calendar date) {
    return dateFormat("hh:mm aa", date);
  }

  public static String horaLarga(long date) {
    return horaLarga(calendar(date));
  }

  public static String horaLarga(Date date) {
    return horaLarga(calendar(date));
  }

  public static String horaLarga(java.util.Calendar date) {
    return dateFormat("hh:mm:ss aa", date);
  }

  public static String fechaHoraLarga(long date) {
    return fechaHoraLarga(calendar(date));
  }

  public static String fechaHoraLarga(Date date) {
    return fechaHoraLarga(calendar(date));
  }

  public static String fechaHoraLarga(java.util.Calendar date) {
    return dateFormat("dd/MM/yyyy, hh:mm:ss aa", date);
  }

  public static String fechaOf(String format) {
    return fechaOf(format, java.util.Calendar.getInstance());
  }

  public static String fechaOf(String format, java.util.Calendar calendar) {
    return dateFormat(format, calendar);
  }

  public static String fromUrl(String str) {
    if (Strings.isEmpty(str)) {
      return str;
    }
    Matcher matcher = urlPattern.matcher(str);
    if (matcher.find()) {
      int matchStart = matcher.start(1);
      int matchEnd = matcher.end();
      return str.substring(matchStart, matchEnd);
    }
    return str;
  }

  public static long ent(double num) {
    // The cast truncates toward zero, so 3.7 gives 3 and -3.7 gives -3.
    return (long) num;
  }

  public static float dec(double num) {
    final long entera = ent(num);
    // Only the fractional part is left, e.g. 3.75 gives 0.75.
    final double decimal = num - entera;
    return (float) decimal;
  }

  public static String decFormat(float dec) {
    String str = String.valueOf(dec);
    // String.valueOf(0.75f) is "0.75", which becomes "75".
    return str.replace("0.", "");
  }


}
