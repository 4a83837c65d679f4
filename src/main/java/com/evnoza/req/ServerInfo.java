/*
 * Base addresses of the server: the API handler, the SignalR path, the folder for subject images,
 * and a login URL ending in "op=" so that an operation name can be appended to it.
 */
package com.evnoza.req;

/**
 * 服务器相关信息
 */
public class ServerInfo {

	public static final String SERVER_ADDR = "http://www.edu-app.example/api/app.ashx";
	public static final String SIGNALR_URL ="http://www.edu-app.example/signalr";
	public static final String SUBJECTIMGPATH = "http://www.edu-app.example/AppData/";
    public static final String LOGIN_URL = "http://www.edu-app.example/api/app.ashx?op=";
}
