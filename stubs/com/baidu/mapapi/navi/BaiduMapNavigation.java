// Stand-in for the Baidu map SDK's BaiduMapNavigation: navigation hands over to the Baidu map app,
// and there is none here, so it always throws the not-supported exception.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no Baidu map app to navigate with");
	}
}
