/*
 * Plain holder of a picture, a name and a total, all as strings.
 */
package com.velderel.huiwuyou.ui.activity.total;

public class UseTotal {
	public String pic;
	public String name;
	public String total;
}
