package com.example.magnum.entity;

/**
 * One episode of a series. Season and number are kept as the server sent them.
 */
public class EntityTvSeriesEpisodeList {

	private String id;
	private String name;
	private String number;
	private String season;
	private String link;

	public EntityTvSeriesEpisodeList() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
