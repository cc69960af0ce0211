/*
 * Builds file paths under rootDir; paths are only composed, no directory is created here.
 */
package com.gartetor.resource;

import java.io.File;

/** Where the app keeps its files; rootDir is set at start by the Application. */
public class ResourcePathGenerator {

	public static File rootDir;

	/** The cached cover of a channel. */
	public static String getLocalSiteCoverPath(String uuid) {
		// For uuid abc this gives rootDir/covers/abc.png.
		return new File(new File(rootDir, "covers"), uuid + ".png").getPath();
	}

	public static String getLocalImagePathById(String uuid) {
		// Images by id share the cover path of the same uuid.
		return getLocalSiteCoverPath(uuid);
	}

}
