// Stand-in for the UC game SDK shell's client parameters sent in each request envelope.
package cn.gundam.sdk.shell.param;

public class ClientParams extends Params {

	public static final ClientParams INSTANCE = new ClientParams();

	private ClientParams() {
	}
}
