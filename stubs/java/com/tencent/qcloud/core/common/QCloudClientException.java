// Stand-in for the Tencent COS SDK's client-side error.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {

	public QCloudClientException(String message) {
		super(message);
	}
}
