// Stand-in for the UC game SDK shell's log storage places.
package cn.gundam.sdk.shell.log;

public enum LogStorage {
	SDCARD, INTERNAL
}
