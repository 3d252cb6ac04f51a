/*
 * Holds a request's path and its form pairs in insertion order, so form fields go out in the order
 * setKV added them.
 */
package com.ixdevel.mwsdk.internal.biz.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request to the SDK server: the path under its url and the form pairs. */
public class Params {

	private String url;
	private final Map<String, Object> kvs = new LinkedHashMap<String, Object>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, Object> getKVs() {
		return kvs;
	}

	public void setKV(String key, Object value) {
		// Setting a key again replaces its value but keeps its first position; a null value is
		// stored here and later skipped by HttpClient.
		kvs.put(key, value);
	}
}
