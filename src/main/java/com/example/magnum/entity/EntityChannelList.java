/*
 * Channel list entry that adds an EPG link and a DVR flag to the EntityParentList fields; the
 * constants hold the key names for channel attributes.
 */
package com.example.magnum.entity;

public class EntityChannelList extends EntityParentList {

	protected String epgLink;
	protected boolean dvrFlag;
	
	public static final String Id = "id";
	public static final String Name = "name";
	public static final String Category = "category";
	public static final String Language = "language";
	public static final String Epg = "epg";
	public static final String LogoUrl = "logo";
	public static final String Link = "link";
	public static final String Dvr = "dvr";
	public EntityChannelList(){
		
	}
	
	/**
	 * Copies the base fields through super(org), then the two added fields; org must not be null.
	 */
	public EntityChannelList(EntityChannelList org) {
		super(org);
		epgLink = org.epgLink;
		dvrFlag = org.dvrFlag;
	}

	public String getEpgLink() {
		return epgLink;
	}

	public void setEpgLink(String epgLink) {
		this.epgLink = epgLink;
	}

	public boolean getDvrFlag() {
		return dvrFlag;
	}

	public void setDvrFlag(boolean dvrFlag) {
		this.dvrFlag = dvrFlag;
	}
	
}
