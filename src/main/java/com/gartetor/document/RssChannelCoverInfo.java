/*
 * Holds the single iphCover string, with a plain getter and setter.
 */
package com.gartetor.document;

public class RssChannelCoverInfo {

	private String iphCover;

	public String getIphCover() {
		return iphCover;
	}

	public void setIphCover(String iphCover) {
		this.iphCover = iphCover;
	}

}
