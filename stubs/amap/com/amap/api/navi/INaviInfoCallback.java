// Stand-in for the AMap navigation SDK's INaviInfoCallback: callbacks of the built-in navigation page (never opened here).
package com.amap.api.navi;

import android.view.View;

public interface INaviInfoCallback {

	default void onArriveDestination(boolean isEmulator) {
	}

	default void onExitPage(int type) {
	}

	default void onMapTypeChanged(int type) {
	}

	default void onReCalculateRoute(int type) {
	}

	default void onStopSpeaking() {
	}

	default void onStrategyChanged(int strategy) {
	}

	default View getCustomNaviView() {
		return null;
	}

	default View getCustomMiddleView() {
		return null;
	}

	default View getCustomNaviBottomView() {
		return null;
	}
}
