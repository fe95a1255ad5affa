// Stand-in for the AMap navigation SDK's AmapNaviType: the kind of travel a navigation page is for.
package com.amap.api.navi;

public enum AmapNaviType {
	DRIVER, WALK, RIDE
}
