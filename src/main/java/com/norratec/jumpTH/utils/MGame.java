/*
 * Holds one listed game's name, atlas region name and store links, read from JSON.
 */
package com.norratec.jumpTH.utils;

public class MGame {
	public String gameName;
	public String gameRegion;
	public String gameiOSURL;
	public String gameAndroidUrl;
}
