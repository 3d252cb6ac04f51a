// Stand-in for the UC game SDK shell's version holder.
package cn.gundam.sdk.shell;

public class SdkVersion {

	private static final String VERSION = "1.0.0-stand-in";

	public static String getVersion() {
		return VERSION;
	}
}
