// Stand-in for the AMap location SDK class, with only the members the app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's last known position from Android's LocationManager and hands it to the
 * listener on the main thread, once per startLocation().
 */
public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/**
	 * The option is never read, and the fix is only a last known one, taken at once on the
	 * caller's thread; the SDK locates afresh and follows the option.
	 */
	public void startLocation() {
		final AMapLocation location = locate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		AMapLocation result;
		try {
			List<String> providers = new ArrayList<String>();
			providers.add(LocationManager.GPS_PROVIDER);
			providers.add(LocationManager.NETWORK_PROVIDER);
			providers.addAll(manager.getAllProviders());
			for (String provider : providers) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					return new AMapLocation(last);
				}
			}
			result = new AMapLocation("");
			result.setErrorCode(13);
			result.setErrorInfo("定位失败，未获得位置信息");
		} catch (SecurityException e) {
			result = new AMapLocation("");
			result.setErrorCode(12);
			result.setErrorInfo("缺少定位权限");
		}
		return result;
	}
}
