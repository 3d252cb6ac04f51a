/*
 * Appends formatted log lines to per-type files, on external storage or in the app's internal
 * files dir, and mirrors each message to Android's Log. info, debug, warn and error format the
 * text with class, method and version through LogFormatter, then call write. write picks the
 * directory through getLogDir and buildLogDir, picks the file name through buildLogFileName, and
 * appends. error also sends a one-line copy to LogReporter.logError for upload. The reportStatus
 * methods write key/value status records as ANAL entries, built from a map that is filled lazily
 * and reused. Instances come only from create, and context, version and product are fixed per
 * instance.
 */
package cn.uc.gamesdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.gundam.sdk.shell.log.LogStorage;
import cn.gundam.sdk.shell.log.LogType;
import cn.gundam.sdk.shell.util.DeviceIdUtil;
import cn.gundam.sdk.shell.util.IoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LogWriter {

	private static final boolean TRACE_ENABLED = false;

	private static final boolean DEBUG_LOG_ENABLED = false;

	private static final String TAG = "sdk-shell";

	private Context context = null;

	private String version;

	private String product;

	/**
	 * Filled with device fields on the first reportStatusWithData call and kept for the writer's
	 * lifetime. Only status and tm change between calls.
	 */
	private Map<String, String> commonParams = null;

	private LogWriter(Context ctx, String version, String product) {
		this.context = ctx;
		this.version = version;
		this.product = product;
	}

	/**
	 * A null directory (no usable storage root, or a type with no folder) skips the write
	 * silently. An IOException is logged, not thrown.
	 */
	public void write(String msg, LogType logType, String logFrom) {
		String dir = getLogDir(logType);
		if (dir == null) {
			return;
		}
		File logDir = new File(dir);
		logDir.mkdirs();
		FileWriter out = null;
		try {
			// Append mode means every entry with the same type, logFrom and time string goes into
			// one file.
			out = new FileWriter(new File(logDir, buildLogFileName(logType, logFrom)), true);
			out.write(formatEntry(msg, logType));
		} catch (IOException e) {
			Log.w(TAG, "write log fail", e);
		} finally {
			IoUtil.close(out);
		}
	}

	/**
	 * 获取目录名称
	 */
	private String getLogDir(LogType logType) {
		// Only ERROR and STAT fall back to internal storage when no SD card is mounted. Other
		// types stay on SDCARD, and getStorageRoot returns null when external storage is not
		// writable, so those entries are dropped.
		LogStorage storage = LogStorage.SDCARD;
		if (logType == LogType.ERROR || logType == LogType.STAT) {
			if (!LogFormatter.isSdCardMounted()) {
				storage = LogStorage.INTERNAL;
			}
		}
		return buildLogDir(logType, storage);
	}

	@SuppressLint("DefaultLocale")
	private String buildLogDir(LogType logType, LogStorage storage) {
		String dir = getStorageRoot(context, storage);
		// gameId stays 0, so SD-card paths look like "<sdcard>/ucgamesdk/0/logs/errlog".
		int gameId = 0;
		if (dir != null) {
			switch (logType) {
			case INFO:
			case DEBUG:
				dir = String.format("%s/ucgamesdk/%d/logs/debuglog", dir, gameId);
				break;
			case WARN:
				dir = String.format("%s/ucgamesdk/%d/logs/warnlog", dir, gameId);
				break;
			case ERROR:
				if(storage == LogStorage.SDCARD){
					dir = String.format("%s/ucgamesdk/%d/logs/errlog", dir, gameId);
				}else{
					// Internal storage uses a flat "<filesDir>/errlog" with no ucgamesdk/0/logs
					// prefix. STAT follows the same pattern below.
					dir = String.format("%s/errlog", dir);
				}
				break;
			case STAT:
				if(storage == LogStorage.SDCARD){
					dir = String.format("%s/ucgamesdk/%d/logs/statlog", dir, gameId);
				}else{
					dir = String.format("%s/statlog", dir);
				}
				break;
			case ANAL:
				// %s applied to the int gives the same "0" segment as %d.
				dir = String.format("%s/ucgamesdk/%s/logs/analog", dir, gameId);
				break;
			default:
				// Any other LogType gets no directory, so write returns without writing.
				dir = null;
			}
		}
		return dir;
	}

	/**
	 * 获取文件名
	 */
	private String buildLogFileName(LogType logType, String logFrom) {
		String levelDateString = LogFormatter.formatDate("yyyyMMddkk");
		// ERROR, STAT and ANAL add minutes to the time string, so their file name changes every
		// minute instead of every hour.
		if (logType == LogType.ERROR || logType == LogType.STAT || logType == LogType.ANAL) {
			levelDateString = LogFormatter.formatDate("yyyyMMddkkmm");
		}

		// For example, WARN with logFrom "p" and time string D gives "warn_D.p.log". INFO and
		// DEBUG share the "debug" prefix.
		switch (logType) {
		case INFO:
		case DEBUG:
			return String.format("%s_%s.%s.%s", "debug",
					levelDateString, logFrom, "log");
		case WARN:
			return String.format("%s_%s.%s.%s", "warn", levelDateString,
					logFrom, "log");
		case ERROR:
			return String.format("%s_%s.%s.%s", "error", levelDateString,
					logFrom, "log");
		case STAT:
			return String.format("%s_%s.%s.%s", "stat", levelDateString,
					logFrom, "log");
		case ANAL:
			return String.format("%s_%s.%s.%s", "anal", levelDateString,
					logFrom, "log");
		default:
			return String.format("%s_%s.%s.%s", "unknown",
					levelDateString, logFrom, "log");
		}
	}

	private String formatEntry(String msg, LogType logType) {
		StringBuffer sb = new StringBuffer();
		
		// ANAL records carry their own tm field from reportStatusWithData, so they get no prefix.
		// Other entries start with a millisecond timestamp and a backquote separator.
		if(logType != LogType.ANAL){
			sb.append(LogFormatter.formatDate("yyyy-MM-dd kk:mm:ss.SSS") + "`");
		}
		
		sb.append(msg + "\r\n");
		
		return sb.toString();
	}

	/**
	 * 获取根目录
	 */
	private String getStorageRoot(Context ctx, LogStorage storage) {
		switch (storage) {
		case INTERNAL:
			// Internal storage needs a context. A null context yields null, and the write is
			// skipped.
			return ctx != null ? ctx.getFilesDir().getPath() : null;
		case SDCARD:
			File sdcard = Environment.getExternalStorageDirectory();
			return sdcard != null && sdcard.canWrite() ? sdcard.getAbsolutePath() : null;
		default:
			return null;
		}
	}

	public void info(String className, String methodName, String msg) {
		String content = formatMessage(className, methodName, msg);
		// Logcat gets the raw msg, while the file gets the formatted one-line content.
		Log.i(TAG, msg);
		write(content, LogType.INFO, product);
	}

	public void debug(String className, String methodName, String msg) {
		String content = formatMessage(className, methodName, msg);
		Log.d(TAG, msg);
		write(content, LogType.DEBUG, product);
	}

	public void warn(String className, String methodName, String msg, Exception e) {
		String s = LogFormatter.formatException(msg, e);
		Log.w(TAG, s);
		String content = formatMessage(className, methodName, s);
		write(content, LogType.WARN, product);
	}

	public void error(String className, String methodName, String msg, Exception e, int errorLevel) {
		String s = LogFormatter.formatException(msg, e);
		Log.e(TAG, s);
		// Newlines become "<br>" and carriage returns are removed, so a multi-line exception text
		// becomes one line for both the upload and the file.
		String oneLine = s.replace("\n", "<br>").replace("\r", "");
		LogReporter.logError(className, methodName, oneLine, errorLevel);
		String content = LogFormatter.formatFullLog(className, methodName, "0", String.valueOf(errorLevel), "", "", "",
				oneLine, version);
		write(content, LogType.ERROR, product);
	}

	public void reportStatus(int status) {
		reportStatusWithData(status, null);
	}

	public void reportStatusWithCost(int status, long timeCost) {
		Map<String, String> costTime = new HashMap<String, String>();
		// The value is labelled "ns" as given. For example, 1500 becomes "1500ns" with no unit
		// conversion.
		costTime.put("cost", String.valueOf(timeCost) + "ns");
		reportStatusWithData(status, costTime);
	}

	public void reportStatusWithData(int status, Map<String, String> extData) {
		if (commonParams == null) {
			commonParams = new HashMap<String, String>();
			commonParams.put("imei", DeviceIdUtil.getImei());
			commonParams.put("mac", DeviceIdUtil.getMac());
			commonParams.put("imsi", DeviceIdUtil.getImsi());
			commonParams.put("os", "API Level-" + Build.VERSION.SDK);
			commonParams.put("device", Build.MANUFACTURER + " " + Build.MODEL + "-"
					+ Build.VERSION.RELEASE);
			commonParams.put("androidId", DeviceIdUtil.getAndroidId());
			commonParams.put("installId", DeviceIdUtil.getInstallId());
			commonParams.put("ver", version);
			commonParams.put("prd", product);
		}
		// These two entries are overwritten on each call. extData goes to formatStatus separately,
		// so it never stays in commonParams.
		commonParams.put("status", String.valueOf(status));
		commonParams.put("tm", LogFormatter.formatDate("yyyy-MM-dd kk:mm:ss.SSS"));
		String content = LogFormatter.formatStatus(commonParams, extData);
		write(content, LogType.ANAL, product);
	}

	/**
	 * Flattens newlines the same way error does before formatting, so each entry stays on one
	 * line.
	 */
	private final String formatMessage(String className, String methodName, String msg) {
		return LogFormatter.formatLog(className, methodName, msg
				.replace("\n", "<br>").replace("\r", ""), version);
	}

	public static final LogWriter create(Context ctx, String version, String product) {
		return new LogWriter(ctx, version, product);
	}
}
