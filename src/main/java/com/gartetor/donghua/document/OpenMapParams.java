/*
 * The place and texts a map screen opens with; being Serializable lets it be put in an Intent
 * extra.
 */
package com.gartetor.donghua.document;

import java.io.Serializable;

/** Where the library map opens. */
public class OpenMapParams implements Serializable {

	/**
	 * Kept fixed, so serialized objects still load after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both coordinates are 0.0 until set.
	 */
	private double longitude;
	private double latitude;
	private String name;
	/**
	 * brifIntro and nearUrl are passed through exactly as set.
	 */
	private String brifIntro;
	private String nearUrl;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrifIntro() {
		return brifIntro;
	}

	public void setBrifIntro(String brifIntro) {
		this.brifIntro = brifIntro;
	}

	public String getNearUrl() {
		return nearUrl;
	}

	public void setNearUrl(String nearUrl) {
		this.nearUrl = nearUrl;
	}

}
