// Stand-in for the Baidu map SDK's MKGeocoderAddressComponent: only the city is kept.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
}
