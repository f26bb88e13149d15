/*
 * Data holder for a subtitle file's id, language and link; id has a setter but no getter.
 */
package com.example.magnum.entity;

/**
 * One subtitle file of a VOD or an episode. language is public because the grid adapter reads
 * the field directly.
 */
public class EntitySubtitle {

	private String id;
	public String language;
	private String link;

	public EntitySubtitle() {

	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
