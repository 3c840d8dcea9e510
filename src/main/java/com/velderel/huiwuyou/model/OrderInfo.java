/*
 * Serializable order record with every server value held as a string, so prices, counts and times
 * need parsing before any arithmetic.
 */
package com.velderel.huiwuyou.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class OrderInfo extends ModelBase implements Serializable{
	
	private static final long serialVersionUID = 7L;

	public String id;
	public String peifs;
	public String yfei;
	
	public String queren;
	
	public String dizhi;
	
	public String youbian;
	public String shopname;
	public String shopid;
	public String sname;
	
	public String sphone;
	public String chituseruid;
	public String userid;
	public String productname;
	public String num;
	public String xprice;
	
	public String addtime;
	
	public String indenthao;
	public String miaoshu;
	
	public String yprice;
	public String jprice;
	public String dprice;
	
	public String price;
	public String integral;
	public String productid;
	public String productpic;
	public String stauts;
	
	
	public String jfen;
	public String dd;
	
	/**
	 * The only non-string field, starting false for each new record and separate from the string
	 * values.
	 */
	public boolean isChecked = false;
}
