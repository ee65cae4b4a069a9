/*
 * Loads a kitchen's dishes, shows them in two lists (dishes with category 1, and all others), lets
 * the user step each dish's count up or down, and posts the edited counts back to the server. Data
 * arrives through getdisher's async post and goes to handler as message 1. The handler splits the
 * dishes, resets the four request lists and refreshes both adapters. Each adapter's getView draws
 * a row and also appends an id/value map to a request list, so redrawing is what fills those
 * lists. Plus and minus clicks store the new count in list1, clear the matching request list and
 * redraw; fixedtag picks the mode shown and which update call the save button makes.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.GetKitchenDishesSpecialtyBeen;
import com.garvotia.Owner.Been.GetKitchenDishesSpecialtyDataBeen;
import com.garvotia.Owner.Been.foodstocks;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.MyListView;
import com.garvotia.Owner.Utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 类描述:菜品库存 -- 今日余量 / 固定库存
 */
@SuppressLint("HandlerLeak")
public class FoodStocksActivity extends BaseActivity implements View.OnClickListener {
	protected static final String tag = "FoodStocksActivity";
	/**
	 * arrayList holds the surplus maps for category-1 rows and arrayList1 those for other rows;
	 * both are filled by getView in mode 0 and sent together by updateSurplus.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arrayList1 = new ArrayList<HashMap<String, String>>();

	/**
	 * Holds edited counts by adapter position, one foodstocks per position, and both adapters
	 * index it. It is pre-filled with 20 entries so positions below 20 exist before data arrives;
	 * the handler grows it to at least data.size().
	 */
	private ArrayList<foodstocks> list1;// list集合
	private MyListView lv_Specialty_foodstocks;
	private MyListView lv_other_foodstocks;
	private SpecialtyAdapter adapter;// 数据适配器
	private OtherAdapter otheradapter;// 数据适配器
	GetKitchenDishesSpecialtyBeen getKitchenDishesBeen;// 第一次解析的bean
	private List<GetKitchenDishesSpecialtyDataBeen> data;// 菜品数据集合
	private ArrayList<GetKitchenDishesSpecialtyDataBeen> listSpecialty;
	private ArrayList<GetKitchenDishesSpecialtyDataBeen> listother;

	private int kitchenid;// 厨房id
	private String userid;// id
	private String token;// token的值
	private TextView tv_yu;// 余量
	private TextView tv_ku;// 库存
	/**
	 * No shown code sets these four flags back to 0. Once set, rows of that list and mode read
	 * their numbers from list1 rather than from the server data until the activity is recreated.
	 */
	private int specialtyChanged = 0;// 判断特色菜是否发生了改变 0--未改变 1-- 改变
	private int otherChanged = 0; // 判断其他菜是否发生了改变 0--未改变 1-- 改变
	private int fixedChanged = 0; // 其他菜库存是否发生变化
	private View view_margin_foodstocks;// 蓝色竖条--今日余量
	private View view_fixedinventory_foodstocks;// 蓝色竖条--固定库存
	private LinearLayout ll_todaymargin_foodstocks;// 布局--今日余量
	private LinearLayout ll_fixedinventory_foodstocks;// 布局--固定库存
	/**
	 * Read by both getView methods to choose which numbers and request list to use, and by the
	 * save button to choose updateSurplus (0) or updateAmount (1).
	 */
	private int fixedtag = 0;// 初始显示余量0 余量--0 固定库存--1
	private int marginChanged = 0;// 特色菜库存是否发生变化

	/**
	 * Scratch values for click handlers: addsurplus for category-1 rows, othersurplus for the
	 * other list.
	 */
	private int addsurplus;// 数目+1
	private int othersurplus;
	/**
	 * margintag and fixedinventorytag hold the amount maps for mode 1, built by the two adapters
	 * and sent together by updateAmount.
	 */
	private ArrayList<HashMap<String, String>> margintag = new ArrayList<HashMap<String, String>>();// 特色菜库存请求参数的集合
	private ArrayList<HashMap<String, String>> fixedinventorytag = new ArrayList<HashMap<String, String>>();// 库存参数集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodstocks);
		// Makes positions 0 to 19 valid for list1.get before the dish list is known.
		list1 = new ArrayList<foodstocks>();
		for (int i = 0; i < 20; i++) {
			list1.add(new foodstocks());
		}
		// 获取用户id和厨房id
		SharedPreferences sharedPreferences = mContent.getSharedPreferences("id", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		kitchenid = sharedPreferences.getInt("kitchenid", 0);
		token = sharedPreferences.getString("token", "");
		// initview must run before getdisher, because the response path calls refreshUI and
		// refreshOtherUI, which use the list views found here.
		initview();
		back(); // 返回
		getdisher();// 获取菜品数据
	}

	private void initview() {
		tv_yu = (TextView) findViewById(R.id.tv_yu);
		tv_ku = (TextView) findViewById(R.id.tv_ku);

		lv_Specialty_foodstocks = (MyListView) findViewById(R.id.lv_Specialty_foodstocks);// 特色菜
		lv_other_foodstocks = (MyListView) findViewById(R.id.lv_other_foodstocks);// 其他菜
		TextView tv_right = new TextView(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		tv_right.setTextSize(13);
		tv_right.setTextColor(Color.parseColor("#FF0000"));
		tv_right.setOnClickListener(this);

		TextView tv_center = new TextView(this);// 自定义标题
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("菜品库存");

		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		view_margin_foodstocks = findViewById(R.id.view_margin_foodstocks);// 布局下的蓝条--显示今日余量
		view_fixedinventory_foodstocks = findViewById(R.id.view_fixedinventory_foodstocks);// 布局下的蓝条--显示固定库存
		// Only the surplus bar is shown at start, which matches the initial fixedtag of 0.
		view_margin_foodstocks.setVisibility(View.VISIBLE);
		ll_todaymargin_foodstocks = (LinearLayout) findViewById(R.id.ll_todaymargin_foodstocks);// 今日余量
		ll_todaymargin_foodstocks.setOnClickListener(this);// 点击
		ll_fixedinventory_foodstocks = (LinearLayout) findViewById(R.id.ll_fixedinventory_foodstocks);// 固定库存
		ll_fixedinventory_foodstocks.setOnClickListener(this);// 点击
	}

	/**
	 * 刷新特色菜
	 */
	private void refreshUI() {
		// The first call attaches the adapter. Later calls only notify, because the adapter reads
		// listSpecialty straight from the field, so a list the handler has replaced is picked up.
		if (adapter == null) {
			// 数据对象的还没有被创建
			adapter = new SpecialtyAdapter();
			lv_Specialty_foodstocks.setAdapter(adapter);// listview--特色菜
		} else {
			// 数据对象已经存在,只需要更新相应位置的条目
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新其他菜
	 */
	private void refreshOtherUI() {
		if (otheradapter == null) {
			otheradapter = new OtherAdapter();
			lv_other_foodstocks.setAdapter(otheradapter); // listview--其他菜
		} else {

			otheradapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取菜品数据
	 */
	private void getdisher() {
		// The request body carries the stored user id, token and kitchen id.
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		json.put("kitchenId", kitchenid);
		String url = "http://203.0.113.10/proxy/kitchen/menu.htm";
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, url, json, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				Log.v(tag, jsonString);
				GetKitchenDishesSpecialtyBeen getKitchenDishesBeen = JSONObject.parseObject(jsonString,
						GetKitchenDishesSpecialtyBeen.class);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = getKitchenDishesBeen;
				handler.sendMessage(msg);

			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(tag, faileInfo);
			}
		});
	}

	// 更改余量
	private void updateSurplus() {
		ArrayList<HashMap<String, String>> menuList = new ArrayList<HashMap<String, String>>();// 保存集合
		// getView appends a map on every draw, so equal maps pile up. A LinkedHashSet compares the
		// maps by content, keeps one of each in first-seen order, and then the set goes into the
		// payload. For example, drawing the row with id 5 and surplus 3 twice gives two equal
		// maps, and only one is sent.
		menuList.addAll(new LinkedHashSet<HashMap<String, String>>(arrayList));// 每次显示都会再加一遍,相同的只留一个
		menuList.addAll(new LinkedHashSet<HashMap<String, String>>(arrayList1));
		String url = "http://203.0.113.10/proxy/menu/updateSurplus.htm";
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		json.put("menuList", menuList);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, url, json, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				Log.v(tag, jsonString);
				// The dialog opened by the save click is closed on both paths. A nonzero "result"
				// shows the server's "msg"; a result of 0 shows nothing.
				disMissDialog();
				JSONObject result = JSONObject.parseObject(jsonString);
				if (result.getIntValue("result") != 0) {
					ShowToast.show(mContent, result.getString("msg"));
				}
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(tag, faileInfo);
				disMissDialog();
				ShowToast.show(mContent, faileInfo);
			}
		});
	}

	// 更改库存
	private void updateAmount() {

		// Works like updateSurplus, but merges the amount maps from both lists and posts them to
		// the amount endpoint.
		ArrayList<HashMap<String, String>> menuList = new ArrayList<HashMap<String, String>>();// 保存集合
		menuList.addAll(new LinkedHashSet<HashMap<String, String>>(margintag));// 每次显示都会再加一遍,相同的只留一个
		menuList.addAll(new LinkedHashSet<HashMap<String, String>>(fixedinventorytag));
		String url = "http://203.0.113.10/proxy/menu/updateAmount.htm";
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		json.put("menuList", menuList);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, url, json, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				Log.v(tag, jsonString);
				// The response is handled the same way as in updateSurplus: the dialog is closed
				// and only a nonzero result shows the server message.
				disMissDialog();
				JSONObject result = JSONObject.parseObject(jsonString);
				if (result.getIntValue("result") != 0) {
					ShowToast.show(mContent, result.getString("msg"));
				}
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(tag, faileInfo);
				disMissDialog();
				ShowToast.show(mContent, faileInfo);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_todaymargin_foodstocks:// 今日余量
			view_margin_foodstocks.setVisibility(View.VISIBLE);
			view_fixedinventory_foodstocks.setVisibility(View.GONE);
			// Switching mode redraws both lists. That redraw makes getView append maps for the new
			// mode, so its request lists get filled.
			fixedtag = 0;
			tv_ku.setTextColor(Color.parseColor("#000000"));
			tv_yu.setTextColor(Color.parseColor("#FF0000"));
			refreshUI();
			refreshOtherUI();
			break;
		case R.id.ll_fixedinventory_foodstocks:// 固定库存
			tv_ku.setTextColor(Color.parseColor("#FF0000"));
			tv_yu.setTextColor(Color.parseColor("#000000"));
			view_margin_foodstocks.setVisibility(View.GONE);
			view_fixedinventory_foodstocks.setVisibility(View.VISIBLE);
			fixedtag = 1;
			refreshUI();
			refreshOtherUI();
			break;
		case R.id.tv_right:// 保存
			// The dialog is shown before the async post starts, and both response callbacks close
			// it.
			showDialog();
			if (fixedtag == 0) {
				updateSurplus();
			} else {
				updateAmount();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 特色菜
	 * 
	 */
	class SpecialtyAdapter extends BaseAdapter {
		private TextView tv_num_lv_foodstocks;
		private TextView tv_add_lv_foodstocks;
		private TextView tv_minus_lv_foodstocks;
		private TextView tv_name_lv_foodstocks;

		@Override
		public int getCount() {
			// Returns 0 while listSpecialty is still null, which is the case before a successful
			// load, so the list shows no rows.
			return listSpecialty != null && listSpecialty.size() != 0 ? listSpecialty.size() : 0;// getCount根据实际数据
																									// 返回item条目数
		}

		@Override
		public Object getItem(int position) {
			return listSpecialty.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Inflates a new row on every call without using the recycled view, so the text and
			// both click listeners are bound again each time.
			View V = View.inflate(mContent, R.layout.lv_specialty_foodstocks, null);
			tv_num_lv_foodstocks = (TextView) V.findViewById(R.id.tv_num_lv_foodstocks);
			tv_add_lv_foodstocks = (TextView) V.findViewById(R.id.tv_add_lv_foodstocks);
			tv_minus_lv_foodstocks = (TextView) V.findViewById(R.id.tv_minus_lv_foodstocks);
			tv_name_lv_foodstocks = (TextView) V.findViewById(R.id.tv_name_lv_foodstocks);
			tv_name_lv_foodstocks.setText(listSpecialty.get(position).getName());
			// 判断当前显示的是今日余量还是固定库存
			if (fixedtag == 0) {
				// 显示的今日余量
				if (specialtyChanged == 0) {
					tv_num_lv_foodstocks.setText(listSpecialty.get(position).getSurplus() + "");
					list1.get(position).setSpecialty(listSpecialty.get(position).getSurplus());
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("id", listSpecialty.get(position).getId() + "");
					hashMap.put("surplus", listSpecialty.get(position).getSurplus() + "");
					arrayList.add(hashMap);
				} else {
					tv_num_lv_foodstocks.setText(list1.get(position).getSpecialty() + "");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("id", listSpecialty.get(position).getId() + "");
					hashMap.put("surplus", list1.get(position).getSpecialty() + "");
					arrayList.add(hashMap);
				}

				tv_add_lv_foodstocks.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Increments the stored count, clears arrayList and redraws, so the redraw
						// rebuilds arrayList from every visible row. For example, surplus 4
						// becomes 5 in list1, and the redraw adds {id, surplus=5}.
						specialtyChanged = 1;
						addsurplus = list1.get(position).getSpecialty();
						addsurplus++;
						list1.get(position).setSpecialty(addsurplus);
						// 每次点之前要清空 之前的数据
						arrayList.clear();

						adapter.notifyDataSetChanged();
					}
				});

				tv_minus_lv_foodstocks.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						specialtyChanged = 1;
						addsurplus = list1.get(position).getSpecialty();
						addsurplus--;
						// Refuses to go below 1: from 1, addsurplus becomes 0, a toast is shown
						// and nothing is stored. specialtyChanged is still set to 1 in this case.
						if (addsurplus < 1) {
							ShowToast.show(mContent, "不可以小于壹~");
						} else {
							list1.get(position).setSpecialty(addsurplus);
							// 每次点之前要清空 之前的数据
							arrayList.clear();
							adapter.notifyDataSetChanged();

						}
					}
				});

			} else {
				// 显示的库存
				if (marginChanged == 0) {
					tv_num_lv_foodstocks.setText(listSpecialty.get(position).getAmount() + "");

					list1.get(position).setMargin(listSpecialty.get(position).getAmount());
					// 更新库存
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("id", listSpecialty.get(position).getId() + "");
					hashMap.put("amount", listSpecialty.get(position).getAmount() + "");
					margintag.add(hashMap);
				} else {
					tv_num_lv_foodstocks.setText(list1.get(position).getMargin() + "");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("id", listSpecialty.get(position).getId() + "");
					hashMap.put("amount", list1.get(position).getMargin() + "");
					margintag.add(hashMap);
				}
				tv_add_lv_foodstocks.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						marginChanged = 1;
						addsurplus = list1.get(position).getMargin();
						addsurplus++;
						list1.get(position).setMargin(addsurplus);
						// 每次点之前要清空 之前的数据
						margintag.clear();
						adapter.notifyDataSetChanged();

					}
				});

				tv_minus_lv_foodstocks.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						marginChanged = 1;
						addsurplus = list1.get(position).getMargin();
						// Refuses a stored amount of 0 or 1, so plus and minus in this mode cannot
						// bring it below 1.
						if (addsurplus == 0 || addsurplus == 1) {
							ShowToast.show(mContent, "不可以小于壹~");
						} else {
							addsurplus--;
							list1.get(position).setMargin(addsurplus);
							margintag.clear();
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			return V;
		}
	}

	/**
	 * Same approach as SpecialtyAdapter, applied to listother. Surplus mode uses list1's other
	 * field and arrayList1; amount mode uses its fixedinventory field and fixedinventorytag.
	 */
	class OtherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until the handler has built listother.
			return listother != null && listother.size() != 0 ? listother.size() : 0;// getCount根据实际数据
																							// 返回item条目数
		}

		@Override
		public Object getItem(int position) {
			return listother.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			View V1 = View.inflate(mContent, R.layout.lv_other_foodstocks, null);
			TextView tv_num_lvother_foodstocks = (TextView) V1.findViewById(R.id.tv_num_lvother_foodstocks);
			TextView tv_add_lvother_foodstocks = (TextView) V1.findViewById(R.id.tv_add_lvother_foodstocks);
			TextView tv_minus_lvother_foodstocks = (TextView) V1.findViewById(R.id.tv_minus_lvother_foodstocks);
			TextView tv_name_lvother_foodstocks = (TextView) V1.findViewById(R.id.tv_name_lvother_foodstocks);
			tv_name_lvother_foodstocks.setText(listother.get(position).getName());
			if (fixedtag == 0) {
				// 显示今日余量
				if (otherChanged == 0) {
					tv_num_lvother_foodstocks.setText(listother.get(position).getSurplus() + "");
					list1.get(position).setOther(listother.get(position).getSurplus());
					HashMap<String, String> hashMap1 = new HashMap<String, String>();
					hashMap1.put("id", listother.get(position).getId() + "");
					hashMap1.put("surplus", listother.get(position).getSurplus() + "");
					arrayList1.add(hashMap1);
				} else {
					tv_num_lvother_foodstocks.setText(list1.get(position).getOther() + "");
					HashMap<String, String> hashMap1 = new HashMap<String, String>();
					hashMap1.put("id", listother.get(position).getId() + "");
					hashMap1.put("surplus", list1.get(position).getOther() + "");
					arrayList1.add(hashMap1);

				}

				tv_add_lvother_foodstocks.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Increments the stored surplus, then clears arrayList1 so the redraw
						// refills it with current values.
						otherChanged = 1;
						othersurplus = list1.get(position).getOther();
						othersurplus++;

						list1.get(position).setOther(othersurplus);
						arrayList1.clear();
						otheradapter.notifyDataSetChanged();
					}
				});

				tv_minus_lvother_foodstocks.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						otherChanged = 1;
						othersurplus = list1.get(position).getOther();
						// Like the category-1 rows, this refuses to go below 1.
						if (othersurplus == 0 || othersurplus == 1) {
							ShowToast.show(mContent, "不可以小于壹~");
						} else {
							othersurplus--;
							list1.get(position).setOther(othersurplus);
							arrayList1.clear();
							otheradapter.notifyDataSetChanged();
						}
					}
				});

			} else {
				// 显示固定库存
				if (fixedChanged == 0) {
					tv_num_lvother_foodstocks.setText(listother.get(position).getAmount() + "");
					list1.get(position).setFixedinventory(listother.get(position).getAmount());

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("id", listother.get(position).getId() + "");
					hashMap.put("amount", listother.get(position).getAmount() + "");
					fixedinventorytag.add(hashMap);
				} else {
					tv_num_lvother_foodstocks.setText(list1.get(position).getFixedinventory() + "");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("id", listother.get(position).getId() + "");
					hashMap.put("amount", list1.get(position).getFixedinventory() + "");
					fixedinventorytag.add(hashMap);
				}

				tv_add_lvother_foodstocks.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Increments the stored amount, clears fixedinventorytag, and lets the
						// redraw rebuild it.
						fixedChanged = 1;
						othersurplus = list1.get(position).getFixedinventory();
						othersurplus++;

						list1.get(position).setFixedinventory(othersurplus);
						fixedinventorytag.clear();
						otheradapter.notifyDataSetChanged();
					}
				});

				tv_minus_lvother_foodstocks.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fixedChanged = 1;
						othersurplus = list1.get(position).getFixedinventory();
						// Only 0 is refused here, so this counter can go down to 0, unlike the
						// other three counters.
						if (othersurplus == 0) {
							ShowToast.show(mContent, "不可以小于壹~");
						} else {
							othersurplus--;
							list1.get(position).setFixedinventory(othersurplus);
							fixedinventorytag.clear();
							otheradapter.notifyDataSetChanged();
						}
					}
				});
			}
			return V1;
		}

	}

	// 更新ui
	private Handler handler = new Handler() {
		// Runs on the main thread and applies a parsed menu response. Message 1 is the only case
		// handled.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getKitchenDishesBeen = (GetKitchenDishesSpecialtyBeen) msg.obj;
				// Only a result of 0 is applied. Any other result leaves the lists as they were,
				// and no message is shown.
				if (getKitchenDishesBeen.getResult() == 0) {
					Log.v(tag, getKitchenDishesBeen.getMsg());
					data = getKitchenDishesBeen.getData();
					listSpecialty = new ArrayList<GetKitchenDishesSpecialtyDataBeen>();
					listother = new ArrayList<GetKitchenDishesSpecialtyDataBeen>();
					Iterator<GetKitchenDishesSpecialtyDataBeen> iter = data.iterator();
					while (iter.hasNext()) {
						GetKitchenDishesSpecialtyDataBeen next = iter.next();
						// Dishes with category 1 go to listSpecialty; every other category value
						// goes to listother.
						if (next.getCategory() == 1) {
							listSpecialty.add(next);
						} else {
							listother.add(next);
						}
					}

					// Grows list1 to at least data.size() entries. Each adapter position is below
					// its own list's size, so it is also below data.size(), which keeps list1.get
					// in range.
					for (int i = list1.size(); i < data.size(); i++) {
						list1.add(new foodstocks());
					}
					// New request lists are created before the refresh, so the following redraw
					// fills them from scratch with the loaded values.
					arrayList = new ArrayList<HashMap<String, String>>();
					arrayList1 = new ArrayList<HashMap<String, String>>();
					margintag = new ArrayList<HashMap<String, String>>();
					fixedinventorytag = new ArrayList<HashMap<String, String>>();
					refreshUI();
					refreshOtherUI();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
