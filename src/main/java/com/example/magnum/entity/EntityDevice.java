/*
 * Plain data holder for a device's id, brand and model, filled through setters after the
 * no-argument constructor.
 */
package com.example.magnum.entity;

/**
 * A device registered to the account.
 */
public class EntityDevice {

	private String id;
	private String brand;
	private String model;

	public EntityDevice() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
