// Stand-in for the AMap 2D map SDK class, with only the members the app calls.
package com.amap.api.maps2d;

public final class UiSettings {
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	/**
	 * Kept only; no button is drawn.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
