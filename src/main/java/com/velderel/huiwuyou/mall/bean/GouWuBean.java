/*
 * Plain string holder; unlike the beans beside it, not Serializable.
 */
package com.velderel.huiwuyou.mall.bean;

public class GouWuBean {

	public String id;
	
	public String gprice;
	public String gtaoname;
	public String num;
	public String jian;
	
}
