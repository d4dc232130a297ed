package com.alvator.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats shared by the editors.
 */
public class DateUtil {

	public static final DateFormat DEFAULT_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
}
