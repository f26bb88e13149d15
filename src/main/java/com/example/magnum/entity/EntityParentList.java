/*
 * Base list item with the fields every media list shows, a copy constructor, and equality and
 * hashing on id and link only.
 */
package com.example.magnum.entity;

import android.text.TextUtils;

/**
 * Fields shared by the channel, VOD, series, music and radio lists. channelId is the display
 * number that search mode reads back; it is not part of the server data.
 */
public class EntityParentList {

	protected String id;
	protected String name;
	protected String category;
	protected String language;
	protected String year;
	protected String logoUrl;
	protected String link;
	protected boolean fav;
	protected String channelId;

	public EntityParentList() {

	}

	/**
	 * Field-by-field copy; the strings are immutable, so the copy and the original share nothing
	 * that can change.
	 */
	public EntityParentList(EntityParentList org) {
		id = org.id;
		name = org.name;
		category = org.category;
		language = org.language;
		year = org.year;
		logoUrl = org.logoUrl;
		link = org.link;
		fav = org.fav;
		channelId = org.channelId;
	}

	/**
	 * Copies of the same item are equal: same id and same link.
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null and lets a subclass instance equal a base item when id and
		// link match.
		if (!(o instanceof EntityParentList)) {
			return false;
		}
		EntityParentList other = (EntityParentList) o;
		// TextUtils.equals counts two nulls as equal, so two items with neither an id nor a link
		// are equal.
		return TextUtils.equals(id, other.id) && TextUtils.equals(link, other.link);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, with null counting as 0, so equal items always
		// hash alike; both fields null gives 0.
		return (id == null ? 0 : id.hashCode()) * 31 + (link == null ? 0 : link.hashCode());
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean getFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

}
