/*
 * Carries one event log as Params fields, each named by its @Key annotation. The setters fill them
 * in, and lostTime stays 0 unless it is set.
 */
package cn.uc.gamesdk.log.model;

import cn.gundam.sdk.shell.param.Params;

/**
 * An event log: its category, action and the time lost (0 when none).
 */
public class EventLogParams extends Params {

	@Key("evct")
	String category;

	@Key("evac")
	String action;

	@Key("lostTime")
	long lostTime;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setLostTime(long lostTime) {
		this.lostTime = lostTime;
	}
}
