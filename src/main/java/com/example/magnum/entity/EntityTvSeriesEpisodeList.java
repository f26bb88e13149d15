/*
 * Adds the season and the episode number, both as strings, to the shared list fields.
 */
package com.example.magnum.entity;

/**
 * One episode of a series: id, name and link as a list item, with season and number kept as the
 * server sent them.
 */
public class EntityTvSeriesEpisodeList extends EntityParentList {

	private String number;
	private String season;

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

}
