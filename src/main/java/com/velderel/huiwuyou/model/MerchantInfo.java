/*
 * Serializable merchant record whose coordinates, times and rating are all kept as strings, so
 * callers must parse them before use.
 */
package com.velderel.huiwuyou.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class MerchantInfo extends ModelBase implements Serializable{
	
	private static final long serialVersionUID = 3L;
	
	
	public String id;
	public String latitude;
	public String longitude;
	public String shopname;
	
	public String starttime;
	public String endtime;
	
	public String address;
	public String phone;
	public String evaluate_star;
	public String evaluate_num;
}
