/*
 * Turns a stored subscription back into a plain channel by copying each field into a new
 * RssChannelInfo. The saved order is dropped, because RssChannelInfo has no field for it.
 */
package com.gartetor.document;

public class ClassBridge {

	public static RssChannelInfo RssCollectionsInfo2RssChannelInfo(RssCollectionsInfo collection) {
		RssChannelInfo channelInfo = new RssChannelInfo();
		channelInfo.setUuid(collection.getUuid());
		channelInfo.setCataId(collection.getCataId());
		channelInfo.setCataName(collection.getCataName());
		channelInfo.setChannel(collection.getChannel());
		channelInfo.setUrl(collection.getUrl());
		channelInfo.setImgUrl(collection.getImgUrl());
		channelInfo.setResourceType(collection.getResourceType());
		channelInfo.setNeedLogin(collection.getNeedLogin());
		channelInfo.setUseClientTool(collection.getUseClientTool());
		channelInfo.setFocus(collection.getFocus());
		channelInfo.setAddState(collection.getAddState());
		return channelInfo;
	}

}
