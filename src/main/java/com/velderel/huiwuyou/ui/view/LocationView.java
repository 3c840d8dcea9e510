/*
 * Shows a tappable label that starts a location lookup through an optional LocationListener and
 * shows a refresh icon at its right end while idle. A tap sets isLocation, shows a locating
 * message and hides the icon. Later taps are ignored until setCompleteText shows the result,
 * restores the icon and clears the flag.
 */
package com.velderel.huiwuyou.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

public class LocationView extends TextView {

	private Drawable refresh;
	public boolean isLocation;
	private LocationListener mLocationListener;
	public LocationListener getmLocationListener() {
		return mLocationListener;
	}

	public void setmLocationListener(LocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

	public LocationView(Context context) {
		this(context,null);
	}

	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set even without a listener, so the label stays in the locating
				// state until setCompleteText is called.
				if (!isLocation) {
					if (mLocationListener != null) {
						mLocationListener.startLocation();
					}
					isLocation = true;
					LocationView.this.setText("正在定位...");
					LocationView.this.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				}
			}
		});
		
		if (refresh == null) {
			refresh = getResources().getDrawable(R.drawable.ic_refresh);
		}
		setCompoundDrawablesWithIntrinsicBounds(null,null,refresh,null);
		Log.i("LocationView","initView");
	}

	/**
	 * 完成定位
	 * @param location
	 */
	public void setCompleteText(String location) {
		setText(location);
		if (refresh == null) {
			refresh = getResources().getDrawable(R.drawable.ic_refresh);
		}
		setCompoundDrawablesWithIntrinsicBounds(null,null,refresh,null);
		Log.i("LocationView","setCompleteText");
		isLocation = false;
	}

	public interface LocationListener {
		public void startLocation();
	}
}
