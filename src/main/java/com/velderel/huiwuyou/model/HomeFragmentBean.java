/*
 * Serializable record of six string fields with no logic; each stays null until filled.
 */
package com.velderel.huiwuyou.model;

import java.io.Serializable;

public class HomeFragmentBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String pid;
	public String addtime;
	public String categorypic;
	public String tree;

}
