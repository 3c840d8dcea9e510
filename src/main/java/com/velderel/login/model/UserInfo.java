/*
 * Serializable record of one user's account details, kept as public strings that callers read and
 * write directly; LoginInfo reads id and token from it.
 */
package com.velderel.login.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Java serialization compares this value when reading a stored instance, and a mismatch makes
	 * deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 *"mobilename": "",
	 "id": "10",
	 "alipaycard": "",
	 "code": "35",
	 "latitude": "",
	 "username": "",
	 "hx_status": "",
	 "dentitypic": "",
	 "dentitycard": "",
	 "nickname": "",
	 "userpoint": "",
	 "useraddress": "",
	 "setpoint": "",
	 "age": "",
	 "userbalance": "",
	 "createtime": "",
	 "status": "",
	 "userpwd": "",
	 "bankcard": "",
	 "usertype": "",
	 "sex": "",
	 "mobile": ""
	 */
	public String mobilename ;
	/**
	 * LoginInfo.getUserID returns this in place of the anonymity ID while this object is the
	 * current user.
	 */
	public String id ;
	public String alipaycard ;
	public String code ;
	public String latitude ;
	public String longitude ;
	/**
	 * LoginInfo.getToken returns this value.
	 */
	public String token ;
	public String username ;
	public String hx_status ;
	public String dentitypic ;
	public String dentitycard ;
	public String nickname ;
	public String userpoint ;
	public String useraddress ;
	public String setpoint ;
	public String age ;
	public String userbalance ;
	public String createtime ;
	public String status ;
	public String userpwd ;
	public String bankcard ;
	public String usertype ;
	public String sex ;
	public String mobile ;
	public String businesspic;
	public String userpic;
	public String sortLetters;  //显示数据拼音的首字母
	public String hxpwd;
}
