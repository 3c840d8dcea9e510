// Stand-in for the Baidu location SDK's LocationClientOption. Only the address flag changes what the
// stand-in delivers (city and district are filled in when it is set); there is one position source,
// so GPS, coordinate type, scan span and direction are accepted and have no effect.
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
