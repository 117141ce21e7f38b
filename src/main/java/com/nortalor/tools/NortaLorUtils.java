package com.nortalor.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NortaLorUtils {

	public static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Formats a time in milliseconds with the pattern, or with DEFAULT_TIME_PATTERN when it is
	 * null.
	 */
	public static String getTimeFormate(long time, String pattern) {
		return new SimpleDateFormat(pattern == null ? DEFAULT_TIME_PATTERN : pattern, Locale.US)
				.format(new Date(time));
	}
}
