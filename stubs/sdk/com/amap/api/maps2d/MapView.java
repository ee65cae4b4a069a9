// Stand-in for the AMap 2D map SDK class, with only the members the app calls.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty: getMap() makes the map lazily, where the SDK's view sets it up here.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}

	public void onResume() {
		if (map != null) {
			map.activate();
		}
	}

	public void onPause() {
		if (map != null) {
			map.deactivate();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		if (map != null) {
			map.deactivate();
		}
	}
}
