/*
 * Turns a date parameter expression into a locale, a pattern string and a DateFormat. The bare
 * word "date", and any text the pattern does not match, fall back to the default locale's LONG
 * date format. A match reads an optional locale and an optional quoted format from the
 * parentheses. The getters return fields fixed once by the constructor.
 */
package com.alvator.chore.ui;

import com.alvator.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DateParameter {

  public DateParameter(String str) {
    m_String = str;
    if ("date".equals(m_String))
      initDefaults();
    else
      parseString();
  }

  public Locale getLocale() {
    return m_Locale;
  }

  public String getFormat() {
    return m_Format;
  }

  public DateFormat getFormatter() {
    return m_Formatter;
  }

  public String toString() {
    return "Locale=" + m_Locale + " Format=" + m_Format;
  }

  private void parseString() {
    Matcher m = PATTERN.matcher(m_String);
    if (m.matches()) {
      String loc = null;
      String fmt = null;

      // Group 2 is the locale text and group 4 the quoted format. For example,
      // date(de_CH,"dd.MM.yyyy") gives "de_CH" and "dd.MM.yyyy", and date() gives an empty locale
      // and a null format.
      if (m.groupCount() >= 2)
        loc = m.group(2);
      if (m.groupCount() >= 4)
        fmt = m.group(4);

      if (loc != null)
        loc = loc.trim();
      if (fmt != null)
        fmt = fmt.trim();

      if (StringUtil.isEmpty(loc)) {
        m_Locale = Locale.getDefault();
      } else {
        // "en" gives a language only, "en_US" adds a country, and three or more parts add a
        // variant. Any parts past the third are ignored.
        String tokens[] = loc.split("_");
        if (tokens.length == 1)
          m_Locale = new Locale(tokens[0]);
        if (tokens.length == 2)
          m_Locale = new Locale(tokens[0], tokens[1]);
        if (tokens.length >= 3)
          m_Locale = new Locale(tokens[0], tokens[1], tokens[2]);
      }

      // No format given: for example, date(fr) gives French LONG.
      if (StringUtil.isEmpty(fmt)) {
        m_Formatter = DateFormat.getDateInstance(DateFormat.LONG, m_Locale);
        m_Format = ((SimpleDateFormat) m_Formatter).toPattern();
      } else {
        // The keywords are case-sensitive, so "Long" is treated as a pattern. An invalid pattern
        // makes the SimpleDateFormat constructor throw IllegalArgumentException.
        if ("long".equals(fmt)) {
          m_Formatter = DateFormat.getDateInstance(DateFormat.LONG, m_Locale);
          m_Format = ((SimpleDateFormat) m_Formatter).toPattern();
        } else if ("medium".equals(fmt)) {
          m_Formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, m_Locale);
          m_Format = ((SimpleDateFormat) m_Formatter).toPattern();
        } else if ("short".equals(fmt)) {
          m_Formatter = DateFormat.getDateInstance(DateFormat.SHORT, m_Locale);
          m_Format = ((SimpleDateFormat) m_Formatter).toPattern();
        } else {
          m_Format = fmt;
          m_Formatter = new SimpleDateFormat(fmt, m_Locale);
        }
      }

    } else {
      // For example, "date(x" has no closing parenthesis, so matches() fails and the defaults
      // apply.
      m_Log.warn("date expression can't be parsed: " + m_String);
      initDefaults();
    }
  }

  private void initDefaults() {
    m_Locale = Locale.getDefault();
    m_Formatter = DateFormat.getDateInstance(DateFormat.LONG, m_Locale);
    // "yyyy-MM-dd" becomes the reported pattern only; the formatter is still the LONG instance.
    if (m_Formatter instanceof SimpleDateFormat)
      m_Format = ((SimpleDateFormat) m_Formatter).toPattern();
    else
      m_Format = "yyyy-MM-dd";
  }

  private String m_String;
  private Locale m_Locale;
  private String m_Format;
  private DateFormat m_Formatter;
  /**
   * "date", optional spaces, then an optional parenthesised part: locale text without commas or
   * ')', then an optional comma followed by a double-quoted format.
   */
  private static final String FORMAT = "date\\s*(\\(([^\\),]*)?\\s*(,\"([^\"]*)\")?\\))?";
  private static final Pattern PATTERN = Pattern.compile(DateParameter.FORMAT);
  private static final Logger m_Log = Logger.getLogger(DateParameter.class);
}
