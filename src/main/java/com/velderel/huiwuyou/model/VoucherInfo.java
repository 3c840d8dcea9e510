/*
 * Voucher record; ChooseVoucherActivity reads addtime as seconds since the epoch and period as a
 * day count, and matches shopid against the shop in use.
 */
package com.velderel.huiwuyou.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class VoucherInfo extends ModelBase implements Serializable{
	private static final long serialVersionUID = 3L;
	
	public String id;
	public String addtime;
	public String shopid;
	
	public String shopname;
	public String chitid;
	
	public String period;
	public String price;
	
	public String userid;
	
	public String name;
}
