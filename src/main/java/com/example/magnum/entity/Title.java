package com.example.magnum.entity;

/**
 * The header's main and sub title; either part may be null, and a null part is left unchanged.
 */
public class Title {

	private String main;
	private String sub;

	public Title(String main, String sub) {
		this.main = main;
		this.sub = sub;
	}

	public String getMain() {
		return main;
	}

	public String getSub() {
		return sub;
	}

}
