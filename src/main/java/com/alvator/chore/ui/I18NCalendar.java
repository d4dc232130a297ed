/*
 * Holds one calendar locale and one date pattern for the whole process, applies them to
 * JDateChooser widgets, and uses them for SimpleDateFormat parsing and formatting. Both values are
 * read once from the CHOREOGRAPHER bundle when the class loads. They fall back to the JVM default
 * locale or to yyyy-MM-dd when the entry is empty, unusable or, for the locale, missing. Every
 * parse or format call builds its own SimpleDateFormat, so no formatter instance is shared between
 * calls.
 */
package com.alvator.chore.ui;

import com.alvator.util.StringUtil;
import com.toedter.calendar.JDateChooser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;

public final class I18NCalendar {

  private I18NCalendar() {}

  public static Locale getLocale() { return m_Locale; }

  public static String getDateFormat() { return m_DateFormat; }

  /**
   * Sets the component name and applies the shared locale and pattern, so every chooser made here
   * shows dates the same way.
   */
  public static JDateChooser createJDateChooser(String name) {
    JDateChooser buttonDate = new JDateChooser();
    buttonDate.setName(name);
    buttonDate.setLocale(m_Locale);
    buttonDate.setDateFormatString(m_DateFormat);

    return buttonDate;
  }

  public static void updateLocaleInfo(JDateChooser dateChooser) {
    dateChooser.setLocale(m_Locale);
    dateChooser.setDateFormatString(m_DateFormat);
  }

  public static Date parseDateString(String strDate)
                                              throws ParseException {

    // Null or empty input fails here with a ParseException at offset 0 and never reaches
    // SimpleDateFormat.
    if (StringUtil.isEmpty(strDate)) {
      throw
        new ParseException(
               "The date string cannot be empty or null.", 0); // NOI18N
    }
    // The formatter keeps its default lenient parsing, and parse(String) only needs a leading
    // match, so text after a valid date is ignored.
    DateFormat dateFormatter = new SimpleDateFormat(m_DateFormat);
    return dateFormatter.parse(strDate);
  }

  public static Date parseDateString(String strDate, String format)
                                              throws ParseException {
    if (StringUtil.isEmpty(strDate)) {
      throw
        new ParseException(
               "The date string cannot be empty or null.", 0); // NOI18N
    }

    // The date string is checked first, so an empty date gets a ParseException even when the
    // format is also empty.
    if (StringUtil.isEmpty(format)) {
      throw
        new IllegalArgumentException(
               "The format string cannot be empty or null."); // NOI18N
    }

    DateFormat dateFormatter = new SimpleDateFormat(format);
    return dateFormatter.parse(strDate);
  }

  /**
   * Parses with oldFormat and formats the result with newFormat; a ParseException or an
   * invalid-pattern IllegalArgumentException passes to the caller.
   */
  public static String reFormatDateString(String strDate,
                                          String oldFormat,
                                          String newFormat)
                                              throws ParseException {
    return
      getDateString(parseDateString(strDate, oldFormat), newFormat);
  }

  public static String getDateString(Date date) {
    return new SimpleDateFormat(m_DateFormat).format(date);
  }

  public static String getDateString(Date date, String format) {
    return new SimpleDateFormat(format).format(date);
  }

  /**
   * Reads Calendar.Locale and splits it on '-' if present, otherwise on '_', so "en_US" and
   * "en-US" both give language "en" and country "US".
   */
  private static Locale getLocaleConfig() {
    Locale locale = null;

    try {
      String localeStr =
        I18N.CHOREOGRAPHER.getString("Calendar.Locale");
      if (!StringUtil.isEmpty(localeStr)) {
        String[] localeTokens = null;
        // '-' wins over '_', so "en-US_x" splits only at '-' and yields the tokens "en" and
        // "US_x".
        if (localeStr.indexOf('-') >= 0) {
          localeTokens = localeStr.split("-");
        } else {
          localeTokens = localeStr.split("_");
        }

        Locale currentLocale = Locale.getDefault();
        switch (localeTokens.length) {
        case 1: // Language
          locale =
            new Locale(localeTokens[0].toLowerCase(currentLocale));
          break;

        case 2: // Language and country
          locale =
            new Locale(
                   localeTokens[0].toLowerCase(currentLocale),
                   localeTokens[1].toUpperCase(currentLocale));
          break;

        case 3: // Language, country and variant
          locale =
            new Locale(
                   localeTokens[0].toLowerCase(currentLocale),
                   localeTokens[1].toUpperCase(currentLocale),
                   localeTokens[2]);
          break;

        // Four or more tokens are logged and leave locale null, which later selects the JVM
        // default.
        default:
          m_Logger.warn(
            "Un-recognized locale string "
            + '\'' + localeStr + '\'' + ".");
          break;
        }
      }

    } catch(MissingResourceException e) {
      // A missing bundle key is treated like an empty value.
      locale = null;
    }

    if (locale == null) {
      locale = Locale.getDefault();
    }

    return locale;
  }

  private static String getDateFormatConfig() {
    String dateFormat =
      I18N.CHOREOGRAPHER.getString("Calendar.DateFormat");
    if (StringUtil.isEmpty(dateFormat)) {
      dateFormat = null;

    } else {
      try {
        // The SimpleDateFormat constructor throws IllegalArgumentException for a bad pattern, so
        // building and discarding one validates the configured string.
        new SimpleDateFormat(dateFormat);

      } catch(IllegalArgumentException e) {
        m_Logger.warn(
          "The date format string "
          + '\'' + dateFormat + '\'' + " is not valid.");
        dateFormat = null;
      }
    }

    if (dateFormat == null) {
      dateFormat = "yyyy-MM-dd";
    }

    return dateFormat;
  }

  /**
   * Static fields initialize in declaration order, so the logger is declared before the two config
   * fields that may warn through it.
   */
  public static Logger m_Logger =
    Logger.getLogger(I18NCalendar.class);

  /**
   * Computed once at class load; no method here changes either value afterwards.
   */
  private static Locale m_Locale = getLocaleConfig();
  private static String m_DateFormat = getDateFormatConfig();
}
