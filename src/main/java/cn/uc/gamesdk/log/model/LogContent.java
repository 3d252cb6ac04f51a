/*
 * Holds the parameters of one log upload. The fields tagged with @Key (contentType, logType,
 * content) carry the data. The Params constructor snapshots device and SDK info into a DeviceInfo,
 * merges the caller's Params keys over it into one JSON object, and encodes that JSON's bytes with
 * ByteEncoder and then ByteCodec into content. The String constructor takes already prepared
 * content unchanged and is used when resending cached logs. logType starts at FLAG_DEFAULT and is
 * set by the caller afterwards.
 */
package cn.uc.gamesdk.log.model;

import android.os.Build;
import android.util.Log;

import cn.gundam.sdk.shell.SdkVersion;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.ByteCodec;
import cn.gundam.sdk.shell.util.ByteEncoder;
import cn.gundam.sdk.shell.util.DeviceIdUtil;
import cn.uc.gamesdk.log.SdkLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LogContent extends Params {
	
	/**
	 * Each flag is a distinct bit, from 0x01 up to 0x40.
	 */
	public static final int FLAG_DEBUG = 0x01;
	public static final int FLAG_INFO = 0x02;
	public static final int FLAG_WARN = 0x04;
	public static final int FLAG_STAT = 0x08;
	public static final int FLAG_ANAL = 0x10;
	public static final int FLAG_ERROR = 0x20;
	public static final int FLAG_DEFAULT = 0x40;
	
	private static final String TAG = LogContent.class.getSimpleName();
	
	@Key("contentType")
	int contentType = 0x01;
	
	@Key("logType")
	int logType = FLAG_DEFAULT;
	
	@Key("content")
	String content;
	
	DeviceInfo deviceInfo;
	Params logParams;
	
	public LogContent(Params logContent) {
		deviceInfo = new DeviceInfo();
		logParams = logContent;
		String contentStr = buildContent(deviceInfo, logParams);
		// getBytes() uses the platform default charset before the two encoding steps.
		byte[] bytes = ByteCodec.encodeBytes(ByteEncoder.encode(contentStr.getBytes()));
		content = new String(bytes);
	}
	
	public LogContent(String logContent) {
		content = logContent;
	}
	
	private String buildContent(DeviceInfo extInfo, Params logContent) {
		// Device fields go in first, so a caller key with the same name replaces them. For
		// example, a caller "tm" overwrites the device time.
		JSONObject result = extInfo.toJsonObject();
		// 用户自定义的内容
		if (logContent != null) {
			JSONObject logContentJson = logContent.toJsonObject();
			Iterator<String> iterator = logContentJson.keys();
			StringBuffer debugLog = new StringBuffer();
			while(iterator.hasNext()) {
				String key = iterator.next();
				try {
					Object value = logContentJson.get(key);
					result.put(key, value);
					// Builds "k1=v1'k2=v2'", with an apostrophe after each pair. The trailing one
					// is removed before printing, giving "k1=v1'k2=v2".
					debugLog.append(key).append("=");
					if (value != null) {
						debugLog.append(value.toString());
					}
					debugLog.append("'");
				} catch (JSONException e) {
					// A key that fails is logged and skipped, and the remaining keys are still
					// merged.
					SdkLog.info(TAG, "appendContent", "JSON转换异常", e);
				}
			}
			// The key dump reaches logcat only when GameParams reports debug mode.
			if (GameParams.INSTANCE.debug()) {
				// print logs
				if (debugLog.length() > 0) {
					debugLog.deleteCharAt(debugLog.length() - 1);
				}
				Log.i("shellstat", debugLog.toString());
			}
		}
		return result.toString();
	}
	
	public void setLogType(int logType) {
		this.logType = logType;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public int getLogType() {
		return this.logType;
	}
	
	private static class DeviceInfo extends Params {
		/**
		 * The pattern uses HH (0 to 23), and each instance creates its own formatter.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		@Key("os")
		final String os = "android";
		@Key("imei")
		final String imei;
		@Key("imsi")
		final String imsi;
		@Key("mac")
		final String mac;
		@Key("model")
		final String model;
		@Key("brand")
		final String brand;
		@Key("device")
		final String device;
		@Key("utdid")
		final String utdid;
		@Key("sdkVer")
		final String sdkVersion;
		@Key("gameId")
		final int gameId;
		@Key("androidId")
		final String androidId;
		@Key("installId")
		final String installId;
		@Key("tm")
		String time;
		@Key("api")
		final int apiLevel;
		
		/**
		 * Every value is read once here, so each LogContent carries a snapshot taken at the moment
		 * it was built.
		 */
		DeviceInfo() {
			this.imei = DeviceIdUtil.getImei();
			this.imsi = DeviceIdUtil.getImsi();
			this.mac = DeviceIdUtil.getMac();
			this.model = Build.MODEL;
			this.brand = Build.BRAND;
			this.device = Build.MANUFACTURER;
			this.utdid = getUtdid();
			this.sdkVersion = SdkVersion.getVersion();
			this.gameId = GameParams.INSTANCE.getGameId();
			this.androidId = DeviceIdUtil.getAndroidId();
			this.installId = DeviceIdUtil.getInstallId();
			this.time = dateFormat.format(Calendar.getInstance().getTime());
			this.apiLevel = Build.VERSION.SDK_INT;
		}
		
		private String getUtdid() {
			return DeviceIdUtil.getUtdid();
		}
	}
}
