/*
 * Holds one review as public string fields, covering the shop and product it concerns, the
 * reviewer, and up to five picture fields; Serializable with a fixed version id.
 */
package com.velderel.huiwuyou.mall.bean;

import java.io.Serializable;

/**
 * 评价Bean
 */
public class EvaluateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String evaluateid;
	public String shopid;
	public String shopname;
	public String addtime;
	public String content;
	public String userid;
	public String username;
	public String pingfen;
	public String status;
	public String productname;
	public String pic1;
	public String pic2;
	public String pic3;
	public String pic4;
	public String pic5;

}
