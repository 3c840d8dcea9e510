// Stand-in for the Baidu location SDK's BDLocation: one fix (bd09ll coordinates, accuracy radius, device
// direction, 0 as the stand-in has no compass, and, when the address was asked for, city and district),
// made by LocationClient.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	float radius;
	float direction;
	String city;
	String district;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
