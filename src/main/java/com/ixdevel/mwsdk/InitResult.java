/*
 * An init outcome whose public fields default to false and null.
 */
package com.ixdevel.mwsdk;

public class InitResult {

	public boolean success;
	public String msg;
}
