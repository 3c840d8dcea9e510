// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer is shown. The
// MapView stand-in does not draw that layer, so the values are not kept.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
