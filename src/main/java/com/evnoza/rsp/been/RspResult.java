/*
 * Holds the outcome of a request as a status code and an error message.
 */
package com.evnoza.rsp.been;

public class RspResult {

	/**
	 * An unset status reads 0, the int default, which is the failure code, so a result never
	 * filled in looks failed.
	 */
	private int STATUS;								/*返回状态,0:失败,1:成功*/
	private String ERROR_VER10;						/*错误信息如：操作失败*/
	public int getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}
	public String getERROR_VER10() {
		return ERROR_VER10;
	}
	public void setERROR_VER10(String eRROR_VER10) {
		ERROR_VER10 = eRROR_VER10;
	}
	@Override
	public String toString() {
		return "RspResult [STATUS=" + STATUS + ", ERROR_VER10=" + ERROR_VER10
				+ "]";
	}
	
}
