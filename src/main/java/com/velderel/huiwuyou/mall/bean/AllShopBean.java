package com.velderel.huiwuyou.mall.bean;

import com.common.db.ModelBase;

import java.io.Serializable;
import java.util.List;

/**
 * 全部商家信息
 * 
 */
public class AllShopBean extends ModelBase implements Serializable {
	/**
	 * Changing this breaks reading objects serialized with the old value.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String shopname;		//商家名称
	public String categoryname;		//品类
	public String introduction;
	public String shoppic;		//banner图
	public String phone;		//电话
	public String address;		//地址
	public String starttime;		//营业开始时间
	public String endtime;		//营业结束时间
	public String city;		//城市
	public String area;		//地区
	public String latitude;		//纬度
	public String longitude;		//经度
	public String capita;
	public String status;		//1代表开启   2代表关闭
	public String category_id;		//类别
	public String category2;		//二级类别
	public String xiaoshou;		//销售额
	public String evaluate_star;		//评星
	public String evaluate_num;		//点评条数
	/**
	 * ShopBean is Serializable too, which Java serialization needs for this bean to serialize.
	 */
	public List<ShopBean> product;
}
