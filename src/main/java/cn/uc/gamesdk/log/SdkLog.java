/*
 * Routes the SDK's log calls to one lazily created LogWriter and keeps failed uploads as files.
 * debug and info fold an exception into the message text through LogFormatter, while warn and
 * error pass the exception to the writer; error also adds the fixed level. saveLog writes under
 * the app's files dir and, on failure, logs a warning through the same writer.
 */
package cn.uc.gamesdk.log;

import cn.gundam.sdk.shell.ShellContext;
import cn.gundam.sdk.shell.SdkVersion;
import cn.gundam.sdk.shell.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static front of the SDK's one LogWriter, created on first use with the shell's context.
 */
public class SdkLog {

	private static final String PRODUCT = "ucgamesdk";

	/** Level given to errors logged through this front. */
	private static final int ERROR_LEVEL = 1;

	/** Folder, under the files dir, of logs that failed to upload. */
	private static final String CACHE_DIR = "ucgamesdk/logs/cache";

	private static LogWriter writer = null;

	/**
	 * Synchronized so that concurrent first calls create only one writer, built from what
	 * ShellContext returns on that first call.
	 */
	private static synchronized LogWriter getWriter() {
		if (writer == null) {
			writer = LogWriter.create(ShellContext.getContext(), SdkVersion.getVersion(), PRODUCT);
		}
		return writer;
	}

	public static void debug(String tag, String method, String msg) {
		getWriter().debug(tag, method, msg);
	}

	public static void debug(String tag, String method, String msg, Exception e) {
		getWriter().debug(tag, method, LogFormatter.formatException(msg, e));
	}

	public static void info(String tag, String method, String msg) {
		getWriter().info(tag, method, msg);
	}

	public static void info(String tag, String method, String msg, Exception e) {
		getWriter().info(tag, method, LogFormatter.formatException(msg, e));
	}

	public static void warn(String tag, String method, String msg, Exception e) {
		getWriter().warn(tag, method, msg, e);
	}

	public static void error(String tag, String method, String msg, Exception e) {
		getWriter().error(tag, method, msg, e, ERROR_LEVEL);
	}

	static File getCacheDir() {
		return new File(ShellContext.getContext().getFilesDir(), CACHE_DIR);
	}

	/**
	 * Keeps the content of a log that failed to upload in "<time>_<logType>.log".
	 */
	public static void saveLog(int logType, String content) {
		File dir = getCacheDir();
		// Creates any missing parent folders; if that fails, opening the file throws and the error
		// is logged below.
		dir.mkdirs();
		// Example: type 3 at millis 5000 gives 5000_3.log; two saves of one type in the same
		// millisecond share a name, and the second overwrites the first.
		File file = new File(dir, System.currentTimeMillis() + "_" + logType + ".log");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// getBytes uses the platform default charset.
			out.write(content.getBytes());
		} catch (IOException e) {
			warn("SdkLog", "saveLog", "save log fail", e);
		} finally {
			// out is still null here if the file never opened.
			IoUtil.close(out);
		}
	}
}
