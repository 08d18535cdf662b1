// Stand-in for the Baidu map SDK's PopupClickListener: called with the index of the tapped popup bitmap.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
