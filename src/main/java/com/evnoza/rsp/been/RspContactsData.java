/*
 * Bundles a list of contacts with the newest client download links for each platform and the
 * prompt text shown for updating, all stored and returned as given with no checks.
 */
package com.evnoza.rsp.been;

import com.drasanix.modle.PersonInfo;

import java.util.List;

public class RspContactsData {


    /**
     * Null until setContactsInfos is called; the setter keeps the caller's list itself, so later
     * changes to that list show here.
     */
    private List<PersonInfo> contactsInfos;
    
	/**
	 * The field name spells Andriod as it stands, and its getter and setter follow that spelling.
	 */
	private String DownUrlAndriod;				/*服务平台规定最新的安卓客户端官方版本下载地址*/
	private String DownUrlIOS;					/*服务平台规定最新的苹果客户端官方版本下载地址*/
	private String DownTip;						/*下载新版本提示信息*/
	
	public List<PersonInfo> getContactsInfos() {
		return contactsInfos;
	}
	public void setContactsInfos(List<PersonInfo> contactsInfos) {
		this.contactsInfos = contactsInfos;
	}
	public String getDownUrlAndriod() {
		return DownUrlAndriod;
	}
	public void setDownUrlAndriod(String downUrlAndriod) {
		DownUrlAndriod = downUrlAndriod;
	}
	public String getDownUrlIOS() {
		return DownUrlIOS;
	}
	public void setDownUrlIOS(String downUrlIOS) {
		DownUrlIOS = downUrlIOS;
	}
	public String getDownTip() {
		return DownTip;
	}
	public void setDownTip(String downTip) {
		DownTip = downTip;
	}
	@Override
	public String toString() {
		return "RspContactsData [contactsInfos=" + contactsInfos
				+ ", DownUrlAndriod=" + DownUrlAndriod + ", DownUrlIOS="
				+ DownUrlIOS + ", DownTip=" + DownTip + "]";
	}
	
}
