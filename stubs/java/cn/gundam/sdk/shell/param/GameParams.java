// Stand-in for the UC game SDK shell's game parameters, filled by UCGameSdk.initSdk.
package cn.gundam.sdk.shell.param;

public class GameParams extends Params {

	public static final GameParams INSTANCE = new GameParams();

	@Key("gameId")
	private int gameId;

	/** The UC debug environment; nothing in this project turns it on. */
	private boolean debug;

	private GameParams() {
	}

	public boolean debug() {
		return debug;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
}
