/*
 * Sends an HTTP POST whose body is a UTF-8 string to a stored URL through the shared client from
 * HttpClientSingleton, and buffers the whole response body in memory. The caller sets the URL and
 * body through the constructor or setRqParams, then calls connecteTarget, which returns one of the
 * integer result codes below; after REQ_NORMAL, getRspContent gives the bytes. abortRequest may
 * run on another thread: it sets a volatile flag that connecteTarget checks between steps, and it
 * aborts the post in flight.
 */
package com.evnoza.req;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 网络请求基本单元
 */
public class BasicRequest {
	/**
	 * Result codes returned by connecteTarget: REQ_NORMAL (8) is the one success value, and
	 * REQ_ABORT (10) means the abort flag was seen between steps.
	 */
	public static final int CONN_NULL_URL = 1;

	public static final int CONN_ERR_URL = 2;

	public static final int REQ_ERR_PARAM = 3;

	public static final int REQ_EXCEP = 4;

	public static final int RSP_ERR = 5;

	public static final int RSP_READ_CONTENT_ERR = 6;

	public static final int RSP_PARSE_ERR = 7;

	public static final int REQ_NORMAL = 8;

	public static final int REQ_ABORT = 10;

	private HttpClient myClient;

	/**
	 * Volatile so that abortRequest, on another thread, sees the post that connecteTarget created.
	 */
	private volatile HttpPost rqst;

	/**
	 * Nothing in this class resets it, so after abortRequest any later connecteTarget call with a
	 * non-blank path returns REQ_ABORT.
	 */
	private volatile boolean abort = false;

	private int rspCode;

	/**
	 * Stays null until connecteTarget reaches REQ_NORMAL.
	 */
	private byte rspContent[];

	private String path;

	private String params;

	private boolean isCompress = false;
	private boolean isUncompress = false;

	/**
	 * 构造函数
	 */
	public BasicRequest() {
		myClient = HttpClientSingleton.getClient();
	}

	/**
	 * 构造函数
	 * @param url 接口地址
	 * @param rqParams 接口参数
	 */
	public BasicRequest(String url, String rqParams) {
		path = url;
		params = rqParams;
		myClient = HttpClientSingleton.getClient();
	}

	public boolean isUncompress() {
		return isUncompress;
	}

	public void setUncompress(boolean isUncompress) {
		this.isUncompress = isUncompress;
	}

	public boolean isCompress() {
		return isCompress;
	}

	public void setCompress(boolean isCompress) {
		this.isCompress = isCompress;
	}

	/***
	 * 设置网络请求命令参数
	 * 
	 * @param url
	 * @param rqParams
	 * @param rqInt
	 * @throws Exception
	 */
	protected void setRqParams(String url, String rqParams, int rqInt)
			throws Exception {
		// A whitespace-only URL such as "  " is rejected too, because the check trims it first.
		if (url == null || url.trim().equals(""))
			throw new Exception("url can not null");
		path = url;
		params = rqParams;
	}

	/***
	 * 连接服务器
	 * 
	 * @return 请求结果代码
	 */
	protected int connecteTarget() {
		// Starts as REQ_ABORT so that each abort check below can return it unchanged.
		int ret = REQ_ABORT;
		URI uri;
		HttpResponse responce;

		// A null or blank path returns CONN_NULL_URL before the abort flag is checked.
		if (path == null || path.trim().equals("")) { // 检查URL的合理性
			return CONN_NULL_URL;
		} else {
			if (abort) // 如果连接被中断
				return ret;
			try {
				// URI.create throws on malformed syntax, which is reported as CONN_ERR_URL.
				uri = URI.create(path);
			} catch (Exception e) {
				e.printStackTrace();
				return CONN_ERR_URL;
			}
			if (abort) // 如果连接被中断
				return ret;
			rqst = new HttpPost(uri);
			try {
				StringEntity ent = new StringEntity(params, "UTF-8");
				rqst.setEntity(ent);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return REQ_ERR_PARAM;
			}
			if (abort) // 如果连接被中断
				return ret;
			try {

				// This call blocks. An abort during it usually makes it throw, which is reported
				// as REQ_EXCEP rather than REQ_ABORT.
				responce = myClient.execute(rqst);
			} catch (Exception e) {
				e.printStackTrace();
				return REQ_EXCEP;
			}
			if (abort) // 如果连接被中断
				return ret;
			if (responce == null) {
				return REQ_EXCEP;
			}
			rspCode = responce.getStatusLine().getStatusCode();
			// Any status other than 200, including other 2xx codes, gives RSP_ERR. The post is
			// aborted without reading the body.
			if (HttpStatus.SC_OK != rspCode) { // 请求响应代码错误
				rqst.abort();
				return RSP_ERR;
			}
			if (abort) // 如果连接被中断
				return ret;
			
			// 读取返回信息
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				HttpEntity echoContent = responce.getEntity();
				InputStream is = echoContent.getContent();
				// Copies the body in chunks of up to 1024 bytes until read returns -1; for
				// example, a 2500-byte body could arrive as 1024, 1024 and 452.
				byte[] buff = new byte[1024];
				try {
					for (;;) {
						int len = is.read(buff, 0, 1024);
						if (-1 == len)
							break;
						baos.write(buff, 0, len);
					}
					baos.flush();
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
					rqst.abort();
					return RSP_READ_CONTENT_ERR;
				}
				is.close();
				// Once the body is fully read, the post is aborted so that the shared client does
				// not hold this connection.
				rqst.abort();
				

			} catch (Exception e) {
				e.printStackTrace();
				return RSP_READ_CONTENT_ERR;
			}
			
			try {
				// An empty body gives a zero-length array, not null.
				rspContent = baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ret = REQ_NORMAL;
		}
		return ret;
	}

	protected byte[] getRspContent() {
		return rspContent;
	}

	protected void abortRequest() {
		// The flag is set before the abort, so connecteTarget stops at its next check even if no
		// post exists yet.
		abort = true;
		if (rqst != null && !rqst.isAborted()) {
			try {
				rqst.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
