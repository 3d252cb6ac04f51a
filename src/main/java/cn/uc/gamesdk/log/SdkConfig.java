/*
 * Holds a fixed switch that tells the log code whether logs are uploaded; here it is always true.
 */
package cn.uc.gamesdk.log;

/**
 * Build-time switches of the SDK's log code.
 */
public class SdkConfig {

	private static final boolean LOG_UPLOAD_ENABLED = true;

	public static boolean isLogUploadEnabled() {
		return LOG_UPLOAD_ENABLED;
	}
}
