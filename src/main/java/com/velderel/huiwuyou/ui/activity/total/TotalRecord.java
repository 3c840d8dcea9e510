/*
 * Plain points-history entry, filled from the "pointslist" response.
 */
package com.velderel.huiwuyou.ui.activity.total;

/**
 * 
 * 积分记录
 * 
 */
public class TotalRecord {
	public String id;
	public String userid;
	public String pointfrom;
	public String title;
	public String userpoint;
	public String addtime;
	public String status;
}
