// Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView (zoom, centre, markers, the marker
// click listener). One plain look, and no my-location layer is drawn, so the map type and the
// my-location calls are accepted and have no effect.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView view;
	float zoom = 12;
	LatLng center = new LatLng(0, 0);
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null)
			zoom = update.zoom;
		if (update.target != null)
			center = update.target;
		view.placeMarkers();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		view.addMarker(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Projection getProjection() {
		return new Projection(this);
	}
}
