/*
 * Holds server path constants for registration, login, phone code, random code, code validation
 * and password reset, each a query on /service/index.php that names a controller.
 */
package com.velderel.login;

public class ServerConfig {
	/**
	 * 注册接口
	 */
	public static final String REGISTER = "/service/index.php?controller=register";

	/**
	 * 登录
	 */
	public static final String LOGIN = "/service/index.php?controller=login";

	/**
	 * 获取手机验证码
	 */
	public static final String OBTAIN_MOBILE_CODE = "/service/index.php?controller=getcode";

	/**
	 * 获取随机码
	 */
	public static final String RANDOM_CDOE = "/service/index.php?controller=randomcode";

	/**
	 * 验证验证码
	 */
	public static final String VALIDATE_CODE = "/service/index.php?controller=validate";

	/**
	 * 修改密码
	 */
	public static final String CHANGE_PWD = "/service/index.php?controller=resetpassword";

}
