/*
 * Shares the current user through a static userInfo field alongside string keys and flags; callers
 * must set userInfo before the ID and token reflect a signed-in user.
 */
package com.velderel.login.model;

public class LoginInfo
{
	public final static String Remenber_Pwd = "RemenberPwd";
	public static final String User_Name = "UserName";
	public static final String User_Pwd = "UserPwd";
	public static final String AUTO_LOAD = "AutoLoad";


	protected final static String APP_REMENBER = "remenberPwdName";

	public static boolean ISLOAD = false;
	public static boolean FLAG = false;
	public static String App_Setting = "ZJTD_huiwuyou_App";


	public static final String USER_ID = "anonymity";
	public static UserInfo userInfo;

	public static String getUserID()
	{
		// With no user set, this returns the fixed anonymity ID, never null.
		return userInfo != null ? userInfo.id : USER_ID;
	}

	public static String getToken()
	{
		return userInfo != null ? userInfo.token : null;
	}
}
