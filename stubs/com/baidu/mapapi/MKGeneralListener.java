// Stand-in for the Baidu map SDK's MKGeneralListener: an empty marker interface.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
