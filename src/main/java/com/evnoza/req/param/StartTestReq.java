package com.evnoza.req.param;

/**
 * Practice test request (op 8).
 */
public class StartTestReq {
	private String Cid;
	private String CatId;
	private String UserId;
	public String getCid() {
		return Cid;
	}
	public void setCid(String cid) {
		this.Cid = cid;
	}
	public String getCatId() {
		return CatId;
	}
	public void setCatId(String catId) {
		this.CatId = catId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	@Override
	public String toString() {
		// All three fields appear, and one never set prints as "null".
		return "StartTestReq [Cid=" + Cid + ", CatId=" + CatId + ", UserId=" + UserId + "]";
	}
}
