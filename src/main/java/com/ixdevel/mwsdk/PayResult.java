/*
 * A pay outcome; failure results keep success false, and the two order ids are set separately
 * after creation.
 */
package com.ixdevel.mwsdk;

public class PayResult {

	public boolean success;
	public int code;
	public String msg;
	/**
	 * Private with accessors, unlike the public status fields.
	 */
	private String sdkOrder;
	private String cpOrder;

	public static PayResult createSuccessResult() {
		PayResult r = new PayResult();
		r.success = true;
		return r;
	}

	public static PayResult createFaileResult(int code, String msg) {
		PayResult r = new PayResult();
		r.code = code;
		r.msg = msg;
		return r;
	}

	public String getSdkOrder() {
		return sdkOrder;
	}

	public void setSdkOrder(String sdkOrder) {
		this.sdkOrder = sdkOrder;
	}

	public String getCpOrder() {
		return cpOrder;
	}

	public void setCpOrder(String cpOrder) {
		this.cpOrder = cpOrder;
	}
}
