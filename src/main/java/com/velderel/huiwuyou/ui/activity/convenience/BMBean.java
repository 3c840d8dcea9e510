/*
 * Carries a flat record of 41 public String fields and two List<String> fields, content and pic,
 * with no methods. Every field stays null until it is assigned. Implementing Serializable lets an
 * instance travel in an Intent extra or a Bundle.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import java.io.Serializable;
import java.util.List;

public class BMBean implements Serializable {

	/**
	 * Fixed stream version; changing it makes previously serialized copies fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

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
	/**
	 * Unlike most fields, this holds a list of strings rather than a single value.
	 */
	public List<String> content;
	public String companycontent;
	public String companyname;
	public String companyxingzhi;
	public String companyguimo;
	public String companyhangye;
	public String companyaddress;
	public String companystatus;
	public String gzjinyan;
	public String jiceng;
	public String jiegou;
	public String shop;
	public String kprice;
	public String liulan;
	public String mianji;
	public String mobile;
	public List<String> pic;
	public String price;
	public String shi;
	public String status;
	public String ting;
	public String wei;
	public String xiaoqu;
	public String xueli;
	public String yuanyin;
	public String zhuangtai;
	public String zhuangxiu;
	public String addtime;
	public String userid;
	public String username;
	public String title;
}
