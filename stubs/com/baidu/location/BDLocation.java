// Stand-in for the Baidu location SDK's BDLocation: a plain fix filled in by LocationClient.
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	float radius, direction;
	int locType;
	String city;

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getCity() { return city; }
	public int getLocType() { return locType; }
	public float getRadius() { return radius; }
	public float getDerect() { return direction; }
}
