// Stand-in for the AMap 2D map SDK class, with only the members the app calls.
package com.amap.api.maps2d;

import android.location.Location;

/**
 * Draws nothing. With my-location enabled it activates the location source, as the real map
 * does, and keeps the last location the source reports; the view's onPause deactivates the
 * source and onResume activates it again.
 */
public final class AMap {
	private final UiSettings uiSettings = new UiSettings();
	private float zoom = 10;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean active;
	private Location myLocation;

	private final LocationSource.OnLocationChangedListener listener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap() {
	}

	/**
	 * Only the zoom is kept, and nothing reads it back, where the real map moves its camera and
	 * redraws.
	 */
	public void moveCamera(CameraUpdate update) {
		zoom = update.zoom;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
		activate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activate();
		} else {
			deactivate();
		}
	}

	void activate() {
		if (myLocationEnabled && locationSource != null && !active) {
			active = true;
			locationSource.activate(listener);
		}
	}

	void deactivate() {
		if (active) {
			active = false;
			locationSource.deactivate();
		}
	}
}
