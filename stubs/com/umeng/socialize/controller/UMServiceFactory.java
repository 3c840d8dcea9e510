// Stand-in for the Umeng social SDK's UMServiceFactory: there is no share service here, so the
// controller's openShare opens nothing and only logs.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

public class UMServiceFactory {
	private static final UMSocialService SERVICE = new UMSocialService() {
		@Override
		public void openShare(Activity activity, boolean forceLogin) {
			Log.i("UMSocialService", "share from " + activity.getClass().getSimpleName() + ": no share service here");
		}
	};

	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICE;
	}
}
