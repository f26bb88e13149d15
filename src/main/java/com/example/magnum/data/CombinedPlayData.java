package com.example.magnum.data;

import com.example.magnum.entity.EntityParentList;

/**
 * Base play data. Subclasses fill link and their own fields through setSpecialData.
 */
public abstract class CombinedPlayData {
	
	protected String programName;
	protected String language;
	protected String category;
	protected String year;
	protected String link;
	protected String subtitle;
	protected String subtitleLanguage;
	
	/**
	 * Copies only name, language, category and year; link and subtitle are left as they were. org
	 * must not be null.
	 */
	public void setParentData(EntityParentList org){
		programName = org.getName();
		language = org.getLanguage();
		category = org.getCategory();
		year = org.getYear();
	}
	
	public void setSubtitle(String sub){
		subtitle = sub;
	}
	
	public void setSubtitleLanguage(String lang){
		subtitleLanguage = lang;
	}
	
	public String getSubtitleLanguage(){
		return subtitleLanguage;
	}
	
	/**
	 * Subclasses cast data to their own entity type, so a wrong type throws ClassCastException.
	 */
	public abstract void setSpecialData(Object data);
	
	 
	public String getProgramName() {
		return programName;
	}
	public String getLanguage() {
		return language;
	}
	public String getCategory() {
		return category;
	}
	public String getYear() {
		return year;
	}
	public String getSubtitle() {
		return subtitle;
	}

	public String getLink() {
		return link;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
