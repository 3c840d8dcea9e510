/*
 * Holds the outer server answer; T sets the type of resultCode.
 */
package com.common.http.model;

/** 服务器返回的外层数据：{"code":…,"message":…,"resultCode":…}，code "10000" 为成功。 */
public class GsonObjModel<T> {
	public String code;
	public String message;
	public T resultCode;
}
