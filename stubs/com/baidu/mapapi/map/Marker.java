// Stand-in for the Baidu map SDK's Marker: a marker on a BaiduMap, shown by MapView as a tappable icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
