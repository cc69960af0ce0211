/*
 * SqliteCollectionsDao.query fills the order from the sortOrder column, lowest first.
 */
package com.gartetor.document;

/** A stored subscription: the channel and its place in the user's saved order. */
public class RssCollectionsInfo extends RssChannelInfo {

	private static final long serialVersionUID = 1L;

	private int order;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

}
