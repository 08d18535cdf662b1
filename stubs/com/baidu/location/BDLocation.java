// Stand-in for the Baidu location SDK's BDLocation: a plain fix filled in by LocationClient.
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	float radius, direction;
	String city;

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getCity() { return city; }
	public float getRadius() { return radius; }
	public float getDerect() { return direction; }
}
