/*
 * Three countdown time strings, stored exactly as received without any parsing.
 */
package com.velderel.huiwuyou.home;

public class CountDownTimeBean {
	
	public String time_end;
	
    public String start;
    
	public String time_start;
}
