/*
 * A plain holder of eleven string fields, each with a getter and a setter. CHPlatform.event copies
 * every field into its report under the same name, so a field never set is passed as null.
 */
package com.ixdevel.mwsdk;

/** A game event, reported to the SDK server by CHPlatform.event. */
public class EventBean {

	private String eventId;
	private String eventName;
	private String eventDesc;
	private String stageId;
	private String stageName;
	private String eventTypeId;
	private String eventTypeName;
	/**
	 * Free text; this class enforces no set of allowed statuses.
	 */
	private String eventStatus;
	/**
	 * Stored as given; nothing here checks that it names an earlier event.
	 */
	private String forwardEventId;
	/**
	 * A string whose format is not checked here; the game's text is sent as given.
	 */
	private String eventOccurTime;
	private String eventExt;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public String getStageId() {
		return stageId;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getEventTypeId() {
		return eventTypeId;
	}

	public void setEventTypeId(String eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public String getEventTypeName() {
		return eventTypeName;
	}

	public void setEventTypeName(String eventTypeName) {
		this.eventTypeName = eventTypeName;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public String getForwardEventId() {
		return forwardEventId;
	}

	public void setForwardEventId(String forwardEventId) {
		this.forwardEventId = forwardEventId;
	}

	public String getEventOccurTime() {
		return eventOccurTime;
	}

	public void setEventOccurTime(String eventOccurTime) {
		this.eventOccurTime = eventOccurTime;
	}

	public String getEventExt() {
		return eventExt;
	}

	public void setEventExt(String eventExt) {
		this.eventExt = eventExt;
	}
}
