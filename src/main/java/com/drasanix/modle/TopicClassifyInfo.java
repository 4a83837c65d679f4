package com.drasanix.modle;

/**
 * A PK topic of a course (op 5 reply item, keys cid, CatName, CatId, LogoFileName).
 */
public class TopicClassifyInfo {
	/**
	 * This field is lower case because the reply key is cid, unlike the other keys. Its getter is
	 * still getCid.
	 */
	private String cid;
	private String CatName;
	private String CatId;
	private String LogoFileName;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCatName() {
		return CatName;
	}
	public void setCatName(String catName) {
		this.CatName = catName;
	}
	public String getCatId() {
		return CatId;
	}
	public void setCatId(String catId) {
		this.CatId = catId;
	}
	public String getLogoFileName() {
		return LogoFileName;
	}
	public void setLogoFileName(String logoFileName) {
		this.LogoFileName = logoFileName;
	}
}
