package com.drasanix.modle;

/**
 * A school (op 23 reply item); Gson bean.
 */
public class SchoolInfo {
	/**
	 * There are no setters, so field names must match the reply keys exactly, case included.
	 */
	private String SchoolId;
	private String SchoolName;
	public String getSchoolId() {
		return SchoolId;
	}
	public String getSchoolName() {
		return SchoolName;
	}
}
