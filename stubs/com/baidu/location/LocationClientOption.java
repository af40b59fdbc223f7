/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the options the
 * app sets; LocationClient (stand-in) has no device to apply them to.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
