/*
 * Shows an owner's orders in four status tabs, each with a count badge, using data from a remote
 * order service. On start it reads the user id and token from the "id" preferences. It then sends
 * four requests one after another: status 5, then 7, then 8, then 1,2,3,4,6. The handler writes
 * each response's size into the matching badge and starts the next request, and the last response
 * also fills the list. The four allordertag flags record how far that chain has got, so later
 * responses from tab taps skip the counting and only replace the list. Tapping a row opens
 * OrderDetailsActivity with the order id and the ids of every listed order.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.AllOrderBeen;
import com.garvotia.Owner.Been.AllOrderDataBeen;
import com.garvotia.Owner.Been.AllOrderDataOrdersBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 全部订单Activity
 */
@SuppressLint("HandlerLeak") 
public class AllOrderActivity extends BaseActivity implements View.OnClickListener  {

	protected static final String tag = "AllOrderActivity";
	private ListView lv_allorder;
	private TextView tv_tui;
	private TextView tv_yi;
	private TextView tv_center;
	private TextView tv_wei;
	private TextView tv_yitui;
	private RelativeLayout ll_weijiucan;
	private RelativeLayout ll_yiwancheng;
	private RelativeLayout ll_tuikuanzhong;
	private RelativeLayout ll_yituikuan;
	private TextView tv_nodining;
	private TextView tv_offstocks;
	private TextView tv_refunding;
	private TextView tv_refund;
	
	private MyAdapter adapter;
	/**
	 * Orders now shown; the adapter reads this field on every call, so assigning a new list and
	 * calling refreshUI is enough to redraw.
	 */
	private List<AllOrderDataOrdersBeen> data;
	private AllOrderBeen allOrderBeen;
	private AllOrderDataBeen data2;
	private String userld;
	private String token;	
	/**
	 * Status set of the last tab tapped, sent as the request's status array.
	 */
	private int[] statusarray;
	/**
	 * Status sets for the start-up chain: tag1s is requested first, then tag2s, tag3s, and tag4s
	 * last, which is also the set for the tab highlighted at start.
	 */
	private int[] tag1s;
	private int[] tag2s;
	private int[] tag3s;
	private int[] tag4s;
	private String starttime;
	private String endtime;
	
	/**
	 * Ids of the listed orders in list order, passed to the details screen together with the
	 * tapped position.
	 */
	private ArrayList<Integer> listDetails;
	/**
	 * Progress flags of the start-up chain: each goes from 0 to 1 once its badge is set, and a
	 * response reaches the list only when all four are 1.
	 */
	private int allordertag, allordertag1,allordertag2,allordertag3;
	/**
	 * Mobile number last picked in getView or on a tap; one field is shared by all rows and
	 * overwritten each time.
	 */
	private String Mob;
	private Date curDate;//获取当前系统时间
	private int year;//当前年
	private String current;//当前日期
	private String currentstring1,currentstring;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allorders);
		back();
		showProgressDialog("正在加载");
		curDate = new Date(System.currentTimeMillis());//获取当前时间       
        // java.sql.Date prints as yyyy-mm-dd, so from index 5 comes month-day, its first two
        // characters are the month, and the first four characters of the whole string are the
        // year.
        current = curDate + "";
        currentstring1 = current.substring(5, current.length());
        currentstring = currentstring1.substring(0,2);//当前月份
        year = Integer.parseInt(current.substring(0, 4));
		SharedPreferences sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
		// Missing preferences give empty strings, which are sent to the server unchanged.
		userld = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		initview();
		allordertag = 0;
		allordertag1 = 0;
		allordertag2 = 0;
		allordertag3 = 0;
		tag4s = new int[]{1,2,3,4,6};
		tag1s = new int[]{5};
		tag2s = new int[]{7};
		tag3s = new int[]{8};
		// Starts the chain with the status 5 request; the handler sends each following request.
		getOwner(tag1s,"","");
	
	}

	private void initview() {
		tv_wei = (TextView) findViewById(R.id.tv_wei);
		tv_yi = (TextView) findViewById(R.id.tv_yi);
		tv_tui = (TextView) findViewById(R.id.tv_tui);
		tv_yitui = (TextView) findViewById(R.id.tv_yitui);
		lv_allorder = (ListView) findViewById(R.id.lv_allorder);
		ll_weijiucan = (RelativeLayout) findViewById(R.id.ll_weijiucan);
		ll_yiwancheng = (RelativeLayout) findViewById(R.id.ll_yiwancheng);
		ll_tuikuanzhong = (RelativeLayout) findViewById(R.id.ll_tuikuanzhong);
		ll_yituikuan = (RelativeLayout) findViewById(R.id.ll_yituikuan);	
		tv_nodining = (TextView) findViewById(R.id.tv_nodining);
		tv_offstocks = (TextView) findViewById(R.id.tv_offstocks);
		tv_refunding = (TextView) findViewById(R.id.tv_refunding);
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		ll_weijiucan.setOnClickListener(this);
		ll_yiwancheng.setOnClickListener(this);
		ll_tuikuanzhong.setOnClickListener(this);
		ll_yituikuan.setOnClickListener(this);
		// The first tab starts highlighted because the chain's last response, status 1,2,3,4,6, is
		// the one that fills the list.
		tv_nodining.setTextColor(Color.parseColor("#FF0000"));
		ll_weijiucan.setBackgroundColor(Color.parseColor("#ffffff"));
		ll_yiwancheng.setBackgroundColor(Color.parseColor("#f1f1f1"));
		ll_tuikuanzhong.setBackgroundColor(Color.parseColor("#f1f1f1"));
		ll_yituikuan.setBackgroundColor(Color.parseColor("#f1f1f1"));
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("全部订单");
		tv_center.setTextSize(15);
	}
	
	private void refreshUI() {
		// The adapter is created and attached only once; later calls just notify it, since it
		// reads the data field directly.
		if (adapter == null) {
		adapter = new MyAdapter();
		lv_allorder.setAdapter(adapter); 
		}else {
			adapter.notifyDataSetChanged();
		}
		// Ends the progress dialog opened in onCreate once the list is drawn.
		disMissDialog();
	
	}
	
	
	private void getOwner(int[] statusarray, String starttime, String endtime) {
		JSONObject json = new JSONObject();
		// Always asks for page 1, and the empty start and end dates are sent as given.
		json.put("pn", 1);
		json.put("startDate", starttime);
		json.put("endDate", endtime);
		json.put("status", statusarray);
		json.put("userId", userld);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, "http://203.0.113.1/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
			@Override
			    public void onSuccess(String jsonString) {
			    Log.v("tag", jsonString);
			    allOrderBeen = JSONObject.parseObject(jsonString, AllOrderBeen.class);
			    Message msg = Message.obtain();
			    msg.what = 1;
			    msg.obj = allOrderBeen;
			    // The bean goes through handler with what = 1, so all view changes happen in
			    // handleMessage.
			    handler.sendMessage(msg);
			   }
			  @Override
			    public void onFailure(String faileInfo) {
			    Log.v("AllOrderActivity", faileInfo);
			    // A failure ends the chain at this step, because the next status request is only
			    // sent from the handler.
			    disMissDialog();
			    ShowToast.show(mContent, faileInfo);
			   }
			 });

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				allOrderBeen = (AllOrderBeen) msg.obj;
				// Result 0 marks success; any other value shows the server message as a toast and
				// closes the dialog.
				if (allOrderBeen.getResult() == 0) {
					Log.v("AllOrderActivity", allOrderBeen.getMsg());
					data2 = allOrderBeen.getData();
					List<AllOrderDataOrdersBeen> ordersdata = data2.getOrders();
					// First response of the chain, status 5: its size goes to tv_yi and the status
					// 7 request follows; returning here leaves the list untouched.
					if(allordertag == 0){
						tv_yi.setText(ordersdata.size()+"");
						allordertag = 1;
						// Only the size was needed, so the parsed orders are dropped.
						ordersdata.clear();
						getOwner(tag2s, "","");
						return;
					}
					// Second response, status 7, sets tv_tui and requests status 8.
					if(allordertag1 == 0){
						tv_tui.setText(ordersdata.size()+"");
						allordertag1 = 1;
						ordersdata.clear();
						getOwner(tag3s, "","");
						return;
					}
					// Third response, status 8, sets tv_yitui and requests 1,2,3,4,6.
					if(allordertag2 == 0){
						tv_yitui.setText(ordersdata.size()+"");
						allordertag2 = 1;
						ordersdata.clear();
						getOwner(tag4s, "","");
						return;
					}
					// Fourth response sets tv_wei and sets the last flag, then falls through so
					// the same response also fills the list.
					if(allordertag3 == 0){
						tv_wei.setText(ordersdata.size()+"");
						allordertag3 = 1;
					}
						// From here on every response, including those from tab taps, replaces the
						// list.
						if(allordertag3 == 1){
							data = data2.getOrders();
							// Rebuilt on every load so the ids stay in step with data's order.
							listDetails = new ArrayList<Integer>();
					   	    Iterator<AllOrderDataOrdersBeen> iter = data.iterator();
				        	while (iter.hasNext()) {
				        		 listDetails.add(iter.next().getId());
				        	}
							refreshUI();
						}
				} else {
					Log.v("AllOrderActivity", allOrderBeen.getMsg());
					disMissDialog();
					ShowToast.show(mContent, allOrderBeen.getMsg());
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	class MyAdapter extends BaseAdapter{
		ViewHolder holder;
		@Override
		public int getCount() {
			// Returns 0 while data is null, so the list stays empty until the chain's last
			// response arrives.
			return data != null && data.size()!= 0 ? data.size(): 0;
		}

		@Override
		public Object getItem(int position) {
			// Assumes data is set; the list only asks for positions below getCount.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row's holder when one is given, so findViewById runs only for new
			// rows.
			holder = null;
            if(convertView == null){
            	holder = new ViewHolder();
            	convertView = View.inflate(mContent, R.layout.lv_allorderactivity, null);
            	holder.tv_telnum = (TextView) convertView.findViewById(R.id.tv_telnum);
        		holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        		holder.tv_time_lv_allorder = (TextView) convertView.findViewById(R.id.tv_time_lv_allorder);
        		holder.tv_delivery_lv_allorder = (TextView) convertView.findViewById(R.id.tv_delivery_lv_allorder);
        		holder.tv_round_lv_allorder = (TextView) convertView.findViewById(R.id.tv_round_lv_allorder);
        		convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
			// Types 0 and 2 show delivery and 1 shows pick-up; any other value leaves the row's
			// current label.
			if(data.get(position).getDeliveryType() == 0 || data.get(position).getDeliveryType() == 2 ){
				holder.tv_delivery_lv_allorder.setText("配送");
			}else if(data.get(position).getDeliveryType() == 1){
				holder.tv_delivery_lv_allorder.setText("自取");
			}
			// Shows a 1-based row number: position 0 shows "1".
			holder.tv_round_lv_allorder.setText(position+1+"");
			// Prefers the order's own mobile and falls back to the mobile of the order's user when
			// it is null or empty.
			if(data.get(position).getMobile() != null && !"".equals(data.get(position).getMobile())){
				holder.tv_telnum.setText(data.get(position).getMobile());
				Mob = data.get(position).getMobile();
			}else{
				holder.tv_telnum.setText(data.get(position).getUser().getMobile());
				Mob = data.get(position).getUser().getMobile();
			}
			// Orders with no address get a fixed pick-up message instead.
			if(data.get(position).getAddress() != null && !"".equals(data.get(position).getAddress())){
				holder.tv_address.setText(data.get(position).getAddress());
			}else{
				holder.tv_address.setText("饭友上门自取,无需配送地址~");
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// getDiningTime is used as epoch milliseconds; the format shows its date and minutes.
			Date curDate = new Date(data.get(position).getDiningTime());
			String time = formatter.format(curDate);
			holder.tv_time_lv_allorder.setText(time+"");
			holder.tv_telnum.setTag(position);
			// The item listener is set again each time a row is drawn; every copy reads data at
			// click time.
			lv_allorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Uses the clicked position passed in, not the position of the row that set
					// the listener.
					int orderId = data.get(position).getId();
					Intent intent = new Intent(mContent, OrderDetailsActivity.class);
					intent.putExtra("orderid", orderId);
					intent.putExtra("listDetails", listDetails);
					intent.putExtra("position", position);
					// index is position+1, matching the row number shown in the list.
					intent.putExtra("index", position+1);
					if(data.get(position).getMobile() != null && !"".equals(data.get(position).getMobile())){
						Mob = data.get(position).getMobile();
					}else{
						// Same mobile fallback as in getView, so the details screen gets the
						// number shown in the row.
						Mob = data.get(position).getUser().getMobile();
					}
					intent.putExtra("mob", Mob);
					startActivity(intent);
				}
				
			});
			
			return convertView;
		}
		
	}
	class ViewHolder{
		TextView tv_telnum,tv_address,tv_time_lv_allorder,tv_delivery_lv_allorder;
		TextView tv_round_lv_allorder;
	}
	
	/**
	 * Each tab turns its own panel white and its label red, greys the other three, and requests
	 * its status set.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_weijiucan:
			ll_weijiucan.setBackgroundColor(Color.parseColor("#ffffff"));
			ll_yiwancheng.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_tuikuanzhong.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_yituikuan.setBackgroundColor(Color.parseColor("#f1f1f1"));		
			tv_nodining.setTextColor(Color.parseColor("#FF0000"));
			tv_offstocks.setTextColor(Color.parseColor("#000000"));
			tv_refunding.setTextColor(Color.parseColor("#000000"));
			tv_refund.setTextColor(Color.parseColor("#000000"));
			statusarray = new int[]{ 1,2,3,4,6};
			// All four flags are 1 after start-up, so this response goes straight to the list; a
			// tap before the chain ends would have its response taken as a badge count.
			getOwner(statusarray,"","");
			break;
		case R.id.ll_yiwancheng:
			ll_weijiucan.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_yiwancheng.setBackgroundColor(Color.parseColor("#ffffff"));
			ll_tuikuanzhong.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_yituikuan.setBackgroundColor(Color.parseColor("#f1f1f1"));
			tv_nodining.setTextColor(Color.parseColor("#000000"));
			tv_offstocks.setTextColor(Color.parseColor("#FF0000"));
			tv_refunding.setTextColor(Color.parseColor("#000000"));
			tv_refund.setTextColor(Color.parseColor("#000000"));
			statusarray = new int[]{5};
			// Status 5, the set whose count is shown in tv_yi.
			getOwner(statusarray,"","");
			break;
		case R.id.ll_tuikuanzhong:
			ll_weijiucan.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_yiwancheng.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_tuikuanzhong.setBackgroundColor(Color.parseColor("#ffffff"));
			ll_yituikuan.setBackgroundColor(Color.parseColor("#f1f1f1"));
			tv_nodining.setTextColor(Color.parseColor("#000000"));
			tv_offstocks.setTextColor(Color.parseColor("#000000"));
			tv_refunding.setTextColor(Color.parseColor("#FF0000"));
			tv_refund.setTextColor(Color.parseColor("#000000"));
			statusarray = new int[]{7};
			// Status 7, the set whose count is shown in tv_tui.
			getOwner(statusarray,"","");
			break;
		case R.id.ll_yituikuan:
			ll_weijiucan.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_yiwancheng.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_tuikuanzhong.setBackgroundColor(Color.parseColor("#f1f1f1"));
			ll_yituikuan.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_nodining.setTextColor(Color.parseColor("#000000"));
			tv_offstocks.setTextColor(Color.parseColor("#000000"));
			tv_refunding.setTextColor(Color.parseColor("#000000"));
			tv_refund.setTextColor(Color.parseColor("#FF0000"));
			statusarray = new int[]{8};
			// Status 8, the set whose count is shown in tv_yitui.
			getOwner(statusarray,"","");
			break;

		}
	}
}
