package com.drasanix.tools;

import com.evnoza.rsp.been.RspPrizeData;

import java.util.List;

/**
 * Values shared between screens for the life of the process.
 */
public class GlobalSetting {

	/**
	 * These are static: they start as null or 0 and are empty again after the process restarts.
	 */
	public static String userID;
	public static int appVersion;
	public static String courseType;
	public static String courseTypeId;
	public static String schoolId;
	public static String headUrl;
	public static String nickName;
	/** "lng,lat" */
	public static String gps;
	public static List<RspPrizeData> pkImg;
}
