/*
 * Wraps log payloads in LogContent with a type flag and uploads each one in the background through
 * the "log.collect.sdklog" request, but only while SdkConfig allows log uploads. Events, generic
 * params and errors all end up in sendLogRequest. When an upload fails, the content and type are
 * handed to SdkLog.saveLog. init later reads each file in SdkLog's cache dir, recovers the type
 * from the file name, deletes the file and sends its text again. All members are static and share
 * no mutable state.
 */
package cn.uc.gamesdk.log;

import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.IoUtil;
import cn.uc.gamesdk.log.model.EventLogParams;
import cn.uc.gamesdk.log.model.LogContent;
import cn.uc.gamesdk.log.model.LogErrorParams;
import cn.uc.gamesdk.request.ApiResponse;
import cn.uc.gamesdk.request.RequestSender;
import cn.uc.gamesdk.task.TaskRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LogReporter {
	
	private static final String TAG = LogReporter.class.getSimpleName();
	
	/** 日志请求 api */
	private static final String SDK_LOG_REQUEST = "log.collect.sdklog";
	
	public static void init(){
		// Sends again the logs kept after failed uploads; a failed upload keeps them once more.
		File[] logFiles = SdkLog.getCacheDir().listFiles();
		if (logFiles == null) {
			return;
		}
		for (File logFile : logFiles) {
			// The String constructor stores the text as read, so cached content is not wrapped
			// with device info or encoded again. readLogFile adds "\r\n" after every line, though.
			LogContent params = new LogContent(readLogFile(logFile));
			params.setLogType(parseLogType(logFile));
			// The file is deleted before the asynchronous send runs, so it is gone even if that
			// upload fails. Only the fail branch of sendLogRequest hands the content back to
			// saveLog.
			logFile.delete();
			sendLogRequest(params);
		}
	}
	
	public static void logEvent(String evct, String evac) {
		// A lost time of 0 is sent for plain events.
		logEventWithLostTime(evct, evac, 0);
	}
	
	public static void logEventWithLostTime(String evct, String evac, long lostTime) {
		EventLogParams logContentParams = new EventLogParams();
		logContentParams.setCategory(evct);
		logContentParams.setAction(evac);
		logContentParams.setLostTime(lostTime);
		uploadLog(logContentParams);
	}
	
	public static void uploadLog(Params logContentParams) {
		uploadLogWithType(logContentParams, LogContent.FLAG_DEFAULT);
	}
	
	public static void uploadLogWithType(Params logContentParams, int logType) {
		LogContent params = new LogContent(logContentParams);
		params.setLogType(logType);
		sendLogRequest(params);
	}
	
	public static void logError(String className, String methodName, String content, int level) {
		LogErrorParams param = new LogErrorParams();
		param.className = className;
		param.methodName = methodName;
		param.content = content;
		param.level = level;
		LogContent logParams = new LogContent(param);
		logParams.setLogType(LogContent.FLAG_ERROR);
		sendLogRequest(logParams);
	}
	
	/**
	 * With uploads disabled the content is dropped: it is neither sent nor saved. Otherwise the
	 * request runs on TaskRunner, so callers never wait for the network.
	 */
	private static void sendLogRequest(final LogContent params) {
		if (SdkConfig.isLogUploadEnabled()) {
			TaskRunner.execute(new Runnable() {
				@Override
				public void run() {
					RequestSender request = RequestSender.create(SDK_LOG_REQUEST);
					ApiResponse response = request.send(params);
					if (response.isSuccess()) {
						SdkLog.info(TAG, "uploadLog", "upload log succ");
					} else {
						SdkLog.info(TAG, "uploadLog", "upload log fail");
						if (params != null && params.getContent() != null) {
							// The type is saved with the content so that init can read it back
							// from the cached file name.
							SdkLog.saveLog(params.getLogType(), params.getContent());
						}
					}
				}
			});
		}
	}
	
	/**
	 * Takes the text after the first underscore of the name without its extension. For example,
	 * "x_32.log" gives 32. "a_b_c.log" gives "b_c", which does not parse, so -1. A name with no
	 * underscore also gives -1.
	 */
	private static int parseLogType(File logFile) {
		int logType = -1;
		if (logFile != null && logFile.exists()) {
			String[] fileStr = stripExtension(logFile.getName()).split("_", 2);
			if (fileStr.length > 1) {
				String typeStr = fileStr[1];
				logType = parseIntOrDefault(typeStr, logType);
			}
		}
		return logType;
	}
	
	/**
	 * Returns "" for a null or missing file. On a read error it returns whatever was read before
	 * the failure.
	 */
	private static String readLogFile(File logFile) {
		StringBuffer sb = new StringBuffer();
		if (logFile != null && logFile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(logFile), 1024);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\r\n");
				}
			} catch (Exception e1) {
				SdkLog.warn(TAG, "getLogContentFromFile", "", e1);
			} finally {
				IoUtil.close(reader);
			}
		}
		return sb.toString();
	}
	
	private static String stripExtension(String filename) {
		if (filename != null && filename.length() > 0) {
			int dot = filename.lastIndexOf('.');
			// "a.b.log" gives "a.b". A name with no dot comes back unchanged.
			if (dot > -1 && dot < filename.length()) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}
	
	private static final int parseIntOrDefault(String value, int defaultValue) {
		// This unbraced if covers the whole try. For example, "32" gives 32, "3.9" fails as an int
		// and becomes 3 via Double, and null, blank or other text returns the default.
		if (value != null && !"".equals(value.trim()))
			try {
				return Integer.valueOf(value);
			} catch (Exception e1) {
				try {
					return Double.valueOf(value).intValue();
				} catch (Exception e2) {
				}
			}
		return defaultValue;
	}
}
