/*
 * Lets the user search for places by keyword within a city using AMap POI search and lists the
 * results. Tapping a result returns its title, latitude and longitude as string extras with
 * RESULT_OK. The search runs asynchronously, and onPoiSearched replaces poiItems before it
 * rebuilds the list adapter. This keeps list positions in step with the indices of the latest
 * results. The city field is prefilled from the "city" intent extra.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.ShowToast;

import java.util.ArrayList;

//选择街道/小区/楼栋：搜索地点，点选后带回名称和经纬度
public class MapActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

	private TextView tv_center;
	private EditText keyWord;//关键字
	private EditText city;//城市
	private Button searchButton3;
	private ListView lv;
	/**
	 * Holds the results currently shown, so a ListView position is a direct index into this list.
	 */
	private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("选择位置");
		back();
		keyWord = (EditText) findViewById(R.id.keyWord);
		city = (EditText) findViewById(R.id.city);
		city.setText(getIntent().getStringExtra("city"));
		searchButton3 = (Button) findViewById(R.id.searchButton3);
		searchButton3.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiItem item = poiItems.get(position);
				Intent intent = new Intent();
				intent.putExtra("name", item.getTitle());
				// Coordinates become text by concatenation with "", so the receiving screen must
				// parse them back to numbers.
				intent.putExtra("lat", item.getLatLonPoint().getLatitude() + "");
				intent.putExtra("lon", item.getLatLonPoint().getLongitude() + "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton3:
			String key = keyWord.getText().toString().trim();
			// The input is trimmed first, so text made only of spaces counts as empty and no
			// search is started.
			if ("".equals(key)) {
				ShowToast.show(mContent, "请输入搜索关键字");
				return;
			}
			PoiSearch.Query query = new PoiSearch.Query(key, "", city.getText().toString().trim());
			// Each tap builds a new PoiSearch; if the user taps again, earlier searches can still
			// report back and replace the list.
			PoiSearch poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A result code of 0 is handled as success; any other code is shown to the user. An empty
		// result still installs an empty adapter, clearing the old rows.
		if (rCode == 0) {
			poiItems = result.getPois();
			if (poiItems.size() == 0) {
				ShowToast.show(mContent, "没有搜索到相关地点");
			}
			ArrayList<String> names = new ArrayList<String>();
			for (PoiItem item : poiItems) {
				// Each row shows the title and snippet on two lines.
				names.add(item.getTitle() + "\n" + item.getSnippet());
			}
			lv.setAdapter(new ArrayAdapter<String>(mContent, R.layout.lv_pupwin, R.id.textview_lv, names));
		} else {
			ShowToast.show(mContent, "搜索失败：" + rCode);
		}
	}
}
