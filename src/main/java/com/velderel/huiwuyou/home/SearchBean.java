/*
 * Serializable data holder for one shop record: its location, contact details, category, opening
 * times, ratings and the list of its products. Every field is a public String except product.
 */
package com.velderel.huiwuyou.home;

import com.velderel.huiwuyou.mall.bean.ShopBean;

import java.io.Serializable;
import java.util.List;

public class SearchBean implements Serializable{

	/**
	 * Fixed stream version for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String shopname;
	public String address;
	public String capita;
	public String category_id;
	public String latitude;
	public String longitude;
	public String phone;
	public String city;
	public String area;
	public String category2;
	public String status;
	public String introduction;
	public String shoppic;
	public String starttime;
	public String endtime;
	public String categoryname;
	public String evaluate_star;//综合评分
	public String evaluate_num;//综合评分
	/**
	 * Serializing a SearchBean also serializes each ShopBean in this list.
	 */
	public List<ShopBean> product;	
}
