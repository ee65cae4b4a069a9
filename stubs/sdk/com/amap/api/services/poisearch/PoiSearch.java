// Stand-in for the AMap search SDK class, with only the members the app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Answers from the small table of real places below: a place matches when the keyword is part
 * of its name or address and, when the query names a city ("北京" or "北京市"), it lies in that
 * city. The type is not used. Pages count from 0. The listener gets rCode 0 (success, as in the
 * SDK of the 2D map's time; later SDKs use 1000) on the main thread, with an empty list when
 * nothing matches.
 */
public class PoiSearch {
	/** name, address, city, latitude, longitude */
	private static final String[][] PLACES = {
			{"王府井大街", "北京市东城区王府井大街", "北京市", "39.9147", "116.4109"},
			{"天安门广场", "北京市东城区东长安街", "北京市", "39.9032", "116.3976"},
			{"望京SOHO", "北京市朝阳区阜通东大街6号", "北京市", "39.9965", "116.4806"},
			{"中关村大街", "北京市海淀区中关村大街", "北京市", "39.9834", "116.3164"},
			{"回龙观社区", "北京市昌平区回龙观镇", "北京市", "40.0707", "116.3364"},
			{"天通苑社区", "北京市昌平区天通苑", "北京市", "40.0698", "116.4201"},
			{"南京东路步行街", "上海市黄浦区南京东路", "上海市", "31.2381", "121.4840"},
			{"外滩", "上海市黄浦区中山东一路", "上海市", "31.2400", "121.4905"},
			{"陆家嘴", "上海市浦东新区陆家嘴环路", "上海市", "31.2397", "121.4998"},
			{"徐家汇", "上海市徐汇区漕溪北路", "上海市", "31.1951", "121.4370"},
			{"新天地", "上海市黄浦区太仓路181弄", "上海市", "31.2197", "121.4747"},
			{"北京路步行街", "广州市越秀区北京路", "广州市", "23.1256", "113.2697"},
			{"天河城", "广州市天河区天河路208号", "广州市", "23.1322", "113.3228"},
			{"广州塔", "广州市海珠区阅江西路222号", "广州市", "23.1066", "113.3245"},
			{"珠江新城", "广州市天河区珠江新城", "广州市", "23.1200", "113.3210"},
			{"华强北", "深圳市福田区华强北路", "深圳市", "22.5453", "114.0846"},
			{"深圳湾公园", "深圳市南山区滨海大道", "深圳市", "22.5120", "113.9560"},
			{"西湖", "杭州市西湖区龙井路1号", "杭州市", "30.2460", "120.1486"},
			{"武林广场", "杭州市拱墅区武林广场", "杭州市", "30.2720", "120.1630"},
			{"春熙路", "成都市锦江区春熙路", "成都市", "30.6570", "104.0800"},
			{"宽窄巷子", "成都市青羊区长顺上街", "成都市", "30.6636", "104.0530"},
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The matching runs at once on the caller's thread, and only the listener call is posted,
	 * where the SDK queries its online service in the background. A blank or null keyword matches
	 * nothing here.
	 */
	public void searchPOIAsyn() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		String keyword = query.keyword == null ? "" : query.keyword.trim();
		String city = cityName(query.city);
		int skip = query.pageNum * query.pageSize;
		for (String[] place : PLACES) {
			if (keyword.length() == 0 || !(place[0].contains(keyword) || place[1].contains(keyword))) {
				continue;
			}
			if (city.length() > 0 && !cityName(place[2]).equals(city)) {
				continue;
			}
			if (skip > 0) {
				skip--;
			} else if (found.size() < query.pageSize) {
				found.add(new PoiItem(place[0], place[1], new LatLonPoint(Double.parseDouble(place[3]),
						Double.parseDouble(place[4])), place[2]));
			}
		}
		final PoiResult result = new PoiResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private static String cityName(String city) {
		if (city == null) {
			return "";
		}
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}
}
