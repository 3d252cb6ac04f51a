/*
 * Callback pair for HttpClient requests; status in failed is 0 for network errors and the HTTP
 * code otherwise.
 */
package com.ixdevel.mwsdk.internal.biz.http;

/** The answer to a request, called on the main thread. */
public interface IRequestListener<T> {

	void success(T result);

	void failed(int status, String msg);
}
