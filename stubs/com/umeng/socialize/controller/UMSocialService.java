// Stand-in for the Umeng social SDK's UMSocialService: the share controller.
package com.umeng.socialize.controller;

import android.app.Activity;

public interface UMSocialService {
	void openShare(Activity activity, boolean forceLogin);
}
