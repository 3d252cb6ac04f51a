// Stand-in for the UC game SDK shell's Base64 codec.
package cn.gundam.sdk.shell.util;

import android.util.Base64;

public class ByteCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] encodeBytes(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static byte[] decodeBytes(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
