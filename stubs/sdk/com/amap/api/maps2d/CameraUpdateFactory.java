// Stand-in for the AMap 2D map SDK class, with only the members the app calls.
package com.amap.api.maps2d;

public final class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom);
	}
}
