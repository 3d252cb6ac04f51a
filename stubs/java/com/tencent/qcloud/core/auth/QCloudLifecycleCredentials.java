// Stand-in for the Tencent COS SDK's credentials with a lifetime (start and expiry, in seconds).
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

	String getSecretId();

	String getSecretKey();

	long getStartTime();

	long getExpiredTime();

	/** True until the expiry second has come. */
	boolean isValid();
}
