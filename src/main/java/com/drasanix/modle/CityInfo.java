/*
 * Holds province, city and zone ID and Mc strings behind plain accessors that assign without
 * checks or links between the levels.
 */
package com.drasanix.modle;

public class CityInfo {
	
	private String ProviceId;
	/**
	 * The Mc fields start as empty strings while the Id fields start as null, so an unset name
	 * reads as "" but an unset ID reads as null.
	 */
	private String ProviceMc = "";
	private String CityId;
	private String CityMc = "";
	private String ZoneId;
	private String ZoneMc = "";
	public String getProviceId() {
		return ProviceId;
	}
	public void setProviceId(String proviceId) {
		ProviceId = proviceId;
	}
	public String getProviceMc() {
		return ProviceMc;
	}
	public void setProviceMc(String proviceMc) {
		ProviceMc = proviceMc;
	}
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getCityMc() {
		return CityMc;
	}
	public void setCityMc(String cityMc) {
		CityMc = cityMc;
	}
	public String getZoneId() {
		return ZoneId;
	}
	public void setZoneId(String zoneId) {
		ZoneId = zoneId;
	}
	public String getZoneMc() {
		return ZoneMc;
	}
	public void setZoneMc(String zoneMc) {
		ZoneMc = zoneMc;
	}
	
	

}
