// Stand-in for the UC game SDK shell's log types.
package cn.gundam.sdk.shell.log;

public enum LogType {
	DEBUG, INFO, WARN, ERROR, STAT, ANAL
}
