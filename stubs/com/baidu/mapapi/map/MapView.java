// Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles; each marker of its
// BaiduMap is a small ImageView with the marker's icon, its bottom centre at the marker's projected
// place, and tapping it calls the map's marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8EEE0);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void addMarker(final Marker marker) {
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(marker.icon.resId);
		icon.setTag(marker);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.markerClickListener != null)
					map.markerClickListener.onMarkerClick(marker);
			}
		});
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		placeMarkers();
	}

	void placeMarkers() {
		for (int i = 0; i < getChildCount(); i++) {
			ImageView icon = (ImageView) getChildAt(i);
			Point p = map.getProjection().toScreenLocation(((Marker) icon.getTag()).getPosition());
			icon.setTranslationX(p.x - icon.getDrawable().getIntrinsicWidth() / 2);
			icon.setTranslationY(p.y - icon.getDrawable().getIntrinsicHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeMarkers();
	}
}
