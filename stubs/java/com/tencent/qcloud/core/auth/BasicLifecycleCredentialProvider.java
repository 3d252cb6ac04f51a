// Stand-in for the Tencent COS SDK's credential provider: keeps the credentials it fetched until they expire.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider {

	private QCloudLifecycleCredentials credentials;

	protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

	/** The held credentials, fetched anew when there are none or they have expired. */
	public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
		if (credentials == null || !credentials.isValid()) {
			credentials = fetchNewCredentials();
		}
		return credentials;
	}
}
