// Stand-in for the AMap 2D map SDK class, with only the members the app calls.
package com.amap.api.maps2d;

public final class CameraUpdate {
	final float zoom;

	CameraUpdate(float zoom) {
		this.zoom = zoom;
	}
}
