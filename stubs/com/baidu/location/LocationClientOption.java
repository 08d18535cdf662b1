// Stand-in for the Baidu location SDK's LocationClientOption: the stand-in client reads only whether to add the city.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	public void setLocationMode(LocationMode mode) {}
	public void setCoorType(String type) {}
	public void setScanSpan(int span) {}
	public void setNeedDeviceDirect(boolean b) {}
	public void setIsNeedAddress(boolean b) { needAddress = b; }
	public void setOpenGps(boolean b) {}
	public void setPriority(int p) {}
}
