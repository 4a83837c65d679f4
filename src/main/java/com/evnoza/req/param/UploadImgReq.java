package com.evnoza.req.param;

/**
 * Avatar upload request (op 4): Data is the base64 image.
 */
public class UploadImgReq {
	private String UserId;
	private String Data;
	private String FileName;
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		this.Data = data;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		this.FileName = fileName;
	}
	@Override
	public String toString() {
		// Data, the base64 image, is left out because it can be very long, which keeps logged
		// requests short.
		return "UploadImgReq [UserId=" + UserId + ", FileName=" + FileName + "]";
	}
}
