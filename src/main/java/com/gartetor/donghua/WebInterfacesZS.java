/*
 * Request templates for the RSS, catalog and chat calls, built on the same base address as
 * WebInterfaces and filled with String.format.
 */
package com.gartetor.donghua;

import com.gartetor.WebInterfaces;

public class WebInterfacesZS {

	/** %s: cataId, feed URL */
	public static final String ADD_RSS = WebInterfaces.SERVER + "/rss/add?cataId=%s&url=%s";
	public static final String RSS_CATAS = WebInterfaces.SERVER + "/catas";
	/** %s: the message, URL-encoded */
	public static final String CHAT = WebInterfaces.SERVER + "/chat?info=%s";

}
