/*
 * Request templates kept as constants: each one is the base address plus a path, with printf-style
 * slots that callers fill with String.format, for example String.format(UPDATE_VERSION_URL,
 * packageName). Values are inserted as given, so text with spaces or & must be URL-encoded first,
 * as HttpUtils does.
 */
package com.gartetor;

/**
 * Portal addresses. All of them are built on the base address in the system property
 * "donghua.server".
 */
public class WebInterfaces {

	/**
	 * Read once when the class loads, so the property must be set before any constant here is
	 * first used; the default applies when it is absent.
	 */
	public static final String SERVER = System.getProperty("donghua.server", "http://mc.m.portal.example");

	/** %s: channel uuid */
	public static final String RSS_CHANNEL_NEW_COVER = SERVER + "/cover?uuid=%s";
	/** %s: package name */
	public static final String UPDATE_VERSION_URL = SERVER + "/version?package=%s";
	/** %d: school id */
	public static final String SCHOOL_WEB_APPS = SERVER + "/webapps?schoolId=%d";
	/** %s: username */
	public static final String CLOUD_SUBSCRIPTIONS = SERVER + "/cloud/list?user=%s";
	/** %s: username, cataId, uuid, channel name; %d: resource type */
	public static final String CLOUD_ADD_SUBSCRIPTION = SERVER + "/cloud/add?user=%s&cataId=%s&uuid=%s&name=%s&type=%d";
	/** %s: username, uuid; %d: resource type */
	public static final String CLOUD_DELETE_SUBSCRIPTION = SERVER + "/cloud/delete?user=%s&uuid=%s&type=%d";

}
