/*
 * A plain value holder for a channel; being Serializable lets it travel in Intent extras and
 * Bundles. SqliteCollectionsDao stores every field except addState, and RssCollectionsInfo extends
 * it with a saved order.
 */
package com.gartetor.document;

import java.io.Serializable;

/** A subscribed channel: a web app, an RSS feed or another resource of the portal. */
public class RssChannelInfo implements Serializable {

	/**
	 * Kept fixed, so serialized objects still load after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Together with the school id and the username, forms the primary key of the stored row.
	 */
	private String uuid;
	/**
	 * Sent as the cataId parameter of the feed and cloud requests.
	 */
	private String cataId;
	private String cataName;
	private String channel;
	private String url;
	private String imgUrl;
	/**
	 * Sent as the type parameter of the cloud subscription requests.
	 */
	private int resourceType;
	private int needLogin;
	private int useClientTool;
	/** 1: given by the school and not deletable; 0: the user's own. */
	private int focus;
	/**
	 * Has no database column, so rows read back by the dao carry 0.
	 */
	private int addState;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCataId() {
		return cataId;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public String getCataName() {
		return cataName;
	}

	public void setCataName(String cataName) {
		this.cataName = cataName;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public int getUseClientTool() {
		return useClientTool;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public int getAddState() {
		return addState;
	}

	public void setAddState(int addState) {
		this.addState = addState;
	}

}
