/*
 * Plain data holder for a notification's id, detail text and date, set field by field after
 * construction.
 */
package com.example.magnum.entity;

/**
 * One notification; the date is kept as the server's text.
 */
public class EntityNotify {

	private String id;
	private String detail;
	private String date;

	public EntityNotify() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
