// Stand-in for the Baidu location SDK's LocationClient, as a device stand-in: start() delivers one fix,
// posted to the main looper, to every registered listener, until stop(). The position is read at
// delivery from the system properties hwy.lat, hwy.lng, hwy.city and hwy.district; the default is
// 深圳市 福田区 (22.541, 114.055), an area of the seed data.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation location = new BDLocation();
			location.latitude = Double.parseDouble(System.getProperty("hwy.lat", "22.541"));
			location.longitude = Double.parseDouble(System.getProperty("hwy.lng", "114.055"));
			location.radius = 30f;
			if (option.isNeedAddress) {
				location.city = System.getProperty("hwy.city", "深圳市");
				location.district = System.getProperty("hwy.district", "福田区");
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}
}
