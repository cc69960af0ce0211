/*
 * A plain holder for one library's id, map position, names, logo, region and type, filled through
 * setters; only the id and the name have getters here.
 */
package com.gartetor.donghua.document;

/** A library (corp) of the portal. */
public class CorpInfo {

	/**
	 * An int, so an object that was never filled shows id 0.
	 */
	private int corpid;
	/**
	 * Both coordinates default to 0.0 until set, which is a real point on the map rather than an
	 * empty value.
	 */
	private double longitude;
	private double latitude;
	private String name;
	private String shortname;
	private String description;
	private String logoImage;
	private String regioncode;
	private int corptype;
	private String corptypename;

	public int getCorpid() {
		return corpid;
	}

	public void setCorpid(int corpid) {
		this.corpid = corpid;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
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

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public void setRegioncode(String regioncode) {
		this.regioncode = regioncode;
	}

	public void setCorptype(int corptype) {
		this.corptype = corptype;
	}

	public void setCorptypename(String corptypename) {
		this.corptypename = corptypename;
	}

}
