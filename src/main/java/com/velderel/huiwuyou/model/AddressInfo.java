/*
 * Delivery address record read from the show.address response; a mark of "1" or "0" decides
 * whether ChooseAddressActivity shows its default icon.
 */
package com.velderel.huiwuyou.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class AddressInfo extends ModelBase implements Serializable {

	private static final long serialVersionUID = 2L;

	public String id;
	public String createtime;
	public String user_id;
	public String address;
	public String mark;
	public String postcode;
	public String deliveryname;
	public String deliveryphone;
	public String position;
	
}
