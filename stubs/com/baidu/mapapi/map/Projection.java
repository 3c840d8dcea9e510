// Stand-in for the Baidu map SDK's Projection: a linear map of degrees to pixels around the map's
// centre, 256 * 2^zoom / 360 pixels a degree (web-map scale; latitude is not stretched).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng point) {
		double scale = 256 * Math.pow(2, map.zoom) / 360;
		return new Point((int) Math.round(map.view.getWidth() / 2 + (point.longitude - map.center.longitude) * scale),
				(int) Math.round(map.view.getHeight() / 2 - (point.latitude - map.center.latitude) * scale));
	}
}
