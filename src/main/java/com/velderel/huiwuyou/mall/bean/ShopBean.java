/*
 * Holds one product as public strings and lists, and is the element type of AllShopBean.product.
 * It and its nested mpic and combo classes are Serializable, each with its own fixed version id.
 */
package com.velderel.huiwuyou.mall.bean;

import java.io.Serializable;
import java.util.List;

public class ShopBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;

	public String category_id;

	public String address;

	// lag:1有标签，2无标签
	// purchase1:全款,purchase2:定金,purchase3:免费申请,purchase4:兑换码
	public String producttag;

	public String name;

	// 可选
	public String xiaoshou;

	// 连接(可选)
	public String link;

	// 评论数(可选)
	public String evaluate_num;

	// 评分(可选)
	public String evaluate_star;

	// 人均 price
	public String price;

	// 定金
	public String tuan;

	// 全款
	public String xprice;

	public List<String> productshow;

	// 营业开始时间 例如 08:00:00
	public String starttime;

	// 经度
	public String longitude;

	// 纬度
	public String latitude;

	// 用积分兑换(0不可以 1可用)
	public String integral;

	// 可以用红包
	public String reds;

	// 支持配套， 用逗号分开
	public String cateid;

	// 运费(0)
	public String yufei;

	// 店铺Id
	public String shop_id;

	// 1 2 ，可选
	public String sendtime;

	// 人均
	public String renjun;

	// 库存
	public String repertory;

	public List<String> xuzhi;
	public List<mpic> pic;
	public List<combo> combo;

	/**
	 * mpic and combo are inner, not static, classes: each instance holds a hidden reference to its
	 * ShopBean, which is serialized along with it.
	 */
	public class mpic implements Serializable {
		private static final long serialVersionUID = 2L;
		public String title;
		public String pic;
	}

	public class combo implements Serializable {
		private static final long serialVersionUID = 3L;
		public String title;
		public String num;
		public String price;
		public List<String> content;
	}
}
