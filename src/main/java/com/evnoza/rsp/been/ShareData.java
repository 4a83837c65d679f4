package com.evnoza.rsp.been;

/**
 * What a share shows (op 88880 reply); Gson bean.
 */
public class ShareData {
	/**
	 * The field names match the reply's JSON keys, capitals included, because Gson fills the
	 * fields by name.
	 */
	private String Title;
	private String Content;
	private String Url;
	private String ImgUrl;
	public String getTitle() {
		return Title;
	}
	public String getContent() {
		return Content;
	}
	public String getUrl() {
		return Url;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
}
