/*
 * Declares the same 43 public fields, with the same names and types, as BMBean in this package, in
 * a different order and with no methods. The two are unrelated classes, so one cannot be cast or
 * deserialized as the other despite their matching fields.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import java.io.Serializable;
import java.util.List;

public class BMProductInfo implements Serializable{

	/**
	 * Serialization version 3L; it must stay fixed for stored or passed streams to load.
	 */
	private static final long serialVersionUID = 3L;
	
	public String id;
	public String address;
	public String area;
	public String area1;
	public String area2;
	public String area3;
	public String area4;
	public String brankid;
	public String categoryid;
	public String categoryname;
	public String cengshu;
	public String chaoxiang;
	public String gzjinyan;
	public String jiceng;
	public String jiegou;
	public String kprice;
	public String liulan;
	public String mianji;
	public String mobile;
	public String price;
	public String shi;
	public String ting;
	public String wei;
	public String xiaoqu;
	public String xueli;
	public String yuanyin;
	public String zhuangxiu;
	public String addtime;
	public String userid;
	public String username;
	public List<String> content;
	public List<String> pic;
	public String title;
	public String zhuangtai;
	public String companyname;
	public String companyaddress;
	public String companycontent;
	public String companyhangye;
	public String companyxingzhi;
	public String companyguimo;
	public String companystatus;
	public String shop;
	public String status;

}
