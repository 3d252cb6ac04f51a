/*
 * Public fields of an error log, mapped by @Key; level is an int and stays 0 until set.
 */
package cn.uc.gamesdk.log.model;

import cn.gundam.sdk.shell.param.Params;

/**
 * An error log: where it happened, its text and its level.
 */
public class LogErrorParams extends Params {

	@Key("className")
	public String className;

	@Key("methodName")
	public String methodName;

	@Key("content")
	public String content;

	@Key("level")
	public int level;
}
