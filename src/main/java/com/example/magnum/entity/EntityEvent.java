/*
 * Holds one EPG event: id, channel, start and end as ints, and description, title and subtitle as
 * string-to-string maps. EventPlayData compares events by id and places start and end in its link;
 * the constants are key names, and nothing is validated.
 */
package com.example.magnum.entity;

import java.util.Map;

public class EntityEvent {

	public static final String Event_id = "event_id";
	public static final String Desc = "desc";
	public static final String Title = "title";
	public static final String Subtitle = "subtitle";
	public static final String Channel = "channel";
	public static final String Start_ut = "start_ut";
	public static final String Stop_ut = "stop_ut";

	private String id;
	private Map<String, String> desc;
	private Map<String, String> mtitle;
	private Map<String, String> subtitle;
	private String channel;
	private int start;
	private int end;
	
	public EntityEvent(){
		
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Getters and setters use the raw Map type, so a map of other types compiles and only fails,
	 * with ClassCastException, when entries are read as strings.
	 */
	public Map getDesc() {
		return desc;
	}

	public void setDesc(Map desc) {
		this.desc = desc;
	}

	public Map getTitle() {
		return mtitle;
	}

	public void setTitle(Map title) {
		this.mtitle = title;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Map getsubtitle() {
		return subtitle;
	}

	public void setSubtitle(Map subtitle) {
		this.subtitle = subtitle;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

}
