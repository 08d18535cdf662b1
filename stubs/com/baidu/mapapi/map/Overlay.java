// Stand-in for the Baidu map SDK's Overlay: a plain base class for what MapView keeps.
package com.baidu.mapapi.map;

public class Overlay {
}
