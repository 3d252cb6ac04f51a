/*
 * Turns log fields into single strings. Plain and full entries join their fields with the backtick
 * separator, in the order given. Status lines join key=value pairs, and exceptions become the
 * message followed by the stack trace. All methods are static and keep no state; SdkLog uses
 * formatException before handing text to its writer.
 */
package cn.uc.gamesdk.log;

import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Formats log entries: one line an entry, fields joined with a backtick.
 */
public class LogFormatter {

	/**
	 * Put between fields and between key=value pairs, never at either end.
	 */
	private static final String SEPARATOR = "`";

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String formatDate(String pattern) {
		// A new formatter is made on each call, so callers on different threads share no formatter
		// state; the date is the current time.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * The message followed by the exception's stack trace, or the message alone without one.
	 */
	public static String formatException(String msg, Exception e) {
		if (e == null) {
			return msg;
		}
		StringWriter trace = new StringWriter();
		// printStackTrace writes into the StringWriter through the PrintWriter, so the trace text
		// is already there when it is appended.
		e.printStackTrace(new PrintWriter(trace));
		return msg + "\n" + trace;
	}

	public static String formatLog(String className, String methodName, String msg, String version) {
		return join(className, methodName, msg, version);
	}

	public static String formatFullLog(String className, String methodName, String code, String level,
			String ext1, String ext2, String ext3, String msg, String version) {
		return join(className, methodName, code, level, ext1, ext2, ext3, msg, version);
	}

	/**
	 * "key=value" pairs of the common fields, then of the extra ones (may be null).
	 */
	public static String formatStatus(Map<String, String> common, Map<String, String> ext) {
		StringBuffer sb = new StringBuffer();
		appendPairs(sb, common);
		appendPairs(sb, ext);
		return sb.toString();
	}

	private static void appendPairs(StringBuffer sb, Map<String, String> pairs) {
		if (pairs != null) {
			for (Map.Entry<String, String> pair : pairs.entrySet()) {
				// The separator is added only once something has been written, so it also falls
				// between the last common pair and the first extra one: {a=1} and {b=2} give
				// a=1`b=2.
				if (sb.length() > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(pair.getKey()).append("=").append(pair.getValue());
			}
		}
	}

	private static String join(String... fields) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			// Example: join("A","m","x","1") gives A`m`x`1; a null field is appended as "null".
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(fields[i]);
		}
		return sb.toString();
	}
}
