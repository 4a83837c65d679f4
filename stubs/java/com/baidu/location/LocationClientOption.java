// Stand-in for Baidu location's LocationClientOption: GPS use, coordinate type and scan span (ms; under 1000
// means one fix per start).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		// positions are reported as the device (or the setting) gives them, whatever type is asked for
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
