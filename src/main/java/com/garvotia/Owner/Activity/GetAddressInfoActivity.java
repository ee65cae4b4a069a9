/*
 * Runs a two-step province-then-city picker in one list and returns the choice to the caller with
 * setResult. The field addressList is the list the adapter shows, and the first tap replaces its
 * contents. isCityChoose and province carry the first choice into the second tap. The result holds
 * the province, usually a city, and a code looked up through GetAddressUtil.
 */
package com.garvotia.Owner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.GetAddressUtil;

import java.util.List;

public class GetAddressInfoActivity extends BaseActivity {
	/**
	 * False while provinces are listed, true once the list holds the cities of the chosen
	 * province.
	 */
	boolean isCityChoose = false;
	String province = null;
	String city =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_info);
		final GetAddressUtil location = new GetAddressUtil(this);
		
		addressList =  location.getProvinceList();
			ListView listView = (ListView) findViewById(R.id.listview);
			final ProvinceAdapter adapter = new ProvinceAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(isCityChoose==false){
						// The province must be read here, before addressList is replaced with its
						// cities on the next line.
						province = addressList.get(position);
						 addressList = location.getCityList(addressList.get(position));
						 // A province with a single city entry skips the second step and returns
						 // at once. If that entry is the province name itself, no city extra is
						 // sent and the code is looked up by the province.
						 if (addressList.size() == 1) {
						Intent intent = new Intent();
						intent.putExtra("province", province);
						
						if(!addressList.get(0).equals(province)){
							intent.putExtra("city", addressList.get(0));
							intent.putExtra("code",location.getCode(addressList.get(0)));
						}else {
							intent.putExtra("code",location.getCode(province));
						} 
						setResult(RESULT_OK, intent);
						finish();
						}else{
							// The adapter reads the addressList field on every call, so
							// reassigning the field and notifying is enough to show the cities.
							adapter.notifyDataSetChanged();
							isCityChoose = true;
							}
					}else{
							// position now indexes the city list set on the first tap.
							city = addressList.get(position);
							Intent intent = new Intent();
							intent.putExtra("province", province);
							intent.putExtra("city", city);
							intent.putExtra("code",location.getCode(city));
							setResult(RESULT_OK, intent);
							 finish();
					}
				   
				}
			});
		
	}
	
	/**
	 * Shared between the click listener and ProvinceAdapter; it starts as the province list.
	 */
	private List<String> addressList;
	

	class ProvinceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and never reuses convertView.
			View view = View.inflate(mContent, R.layout.lv_addressinfo, null);
			TextView item_address_city = (TextView) view
					.findViewById(R.id.lv_address_city);
			item_address_city.setText(addressList.get(position));
			return view;
		}
	}
	

}
