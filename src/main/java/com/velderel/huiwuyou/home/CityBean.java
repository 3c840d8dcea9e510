/*
 * Serializable area record, so whole lists can travel in Intent bundles; area_parent_id links a
 * child area to its city.
 */
package com.velderel.huiwuyou.home;

import java.io.Serializable;

public class CityBean implements Serializable
{

	private static final long serialVersionUID = 1L;
	public String area_name;
	public String area_id;
	public String latitude;
	public String longitude;
	public String area_parent_id;
	public String area_s;
	public String area_sort;
	public String area_deep;
	
	public String sortLetters;	//显示数据拼音的首字母
}
