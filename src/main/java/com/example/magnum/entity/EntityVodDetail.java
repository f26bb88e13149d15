/*
 * List item extended with a play link, a trailer link and a description; it is built empty or
 * copied from any list item.
 */
package com.example.magnum.entity;

/**
 * VOD detail: the list fields plus the play link, trailer link and description.
 */
public class EntityVodDetail extends EntityParentList {

	protected String videoLink;
	protected String trailerLink;
	protected String description;

	public EntityVodDetail() {
		super();
	}

	/**
	 * Copies the shared fields, and the detail fields too when org is a detail.
	 */
	public EntityVodDetail(EntityParentList org) {
		super(org);
		// A plain list item as org leaves the three detail fields null.
		if (org instanceof EntityVodDetail) {
			EntityVodDetail d = (EntityVodDetail) org;
			videoLink = d.videoLink;
			trailerLink = d.trailerLink;
			description = d.description;
		}
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}

	public void setTrailerLink(String trailerLink) {
		this.trailerLink = trailerLink;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
