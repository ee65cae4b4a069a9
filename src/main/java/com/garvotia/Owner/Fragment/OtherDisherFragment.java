/*
 * Shows the owner's dishes, except those whose category is 1, in a list and lets the owner add,
 * edit or switch the status of each one. onStart first requests the owner detail, and each network
 * callback parses its JSON and passes the bean to the Handler as a Message. The Handler reads
 * msg.what: 2 is the owner detail, which starts one menu request per kitchen id, and 1 is a menu
 * response, which is filtered and shown. The adapter reads the shared list field directly, so
 * replacing that field and refreshing is enough to redraw. onCreateView must run before onStart,
 * because onStart needs the inflated view and the stored credentials.
 */
package com.garvotia.Owner.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Activity.AddSpecialtyActivity;
import com.garvotia.Owner.Been.GetKitchenDishesOtherBeen;
import com.garvotia.Owner.Been.GetKitchenDishesOtherDataBeen;
import com.garvotia.Owner.Been.GetOwnerDetailBeen;
import com.garvotia.Owner.Been.GetOwnerDetailDataBeen;
import com.garvotia.Owner.Been.InValidDishesBeen;
import com.garvotia.Owner.Been.ValidDishesBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.Imagelooder;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.MyListView;
import com.garvotia.Owner.Utils.ShowToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OtherDisherFragment extends Fragment {

	protected static final String tag = "OtherDisherFragment";
	private ImageView iv_addpic;
	private SharedPreferences sharedPreferences;
	private String userid;
	private String token;
	private int kitchenid;
	private GetKitchenDishesOtherBeen getKitchenDishesOtherBeen;
	private List<GetKitchenDishesOtherDataBeen> list;
	private MyListView lv_otherdisher;
	private OtherAdapter adapter;
	private GetOwnerDetailBeen getOwnerDetailBeen;
	@SuppressLint("HandlerLeak")
	private List<GetOwnerDetailDataBeen> dataDetail;
	private Imagelooder imagelooder;
	private TextView tv_otherfragment;
	/**
	 * Sent as the "category" extra to AddSpecialtyActivity; nothing in this class changes it from
	 * 0.
	 */
	private int category = 0;
	private int detailid;
	private View view;
	/**
	 * Written by validDishes just before each status request and read only there.
	 */
	private int menuId;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * parsed network results reach the list code on that thread. The case 1 and case 2 codes must
	 * match the msg.what values that getdisher and ownerdetail send.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				getKitchenDishesOtherBeen = (GetKitchenDishesOtherBeen) msg.obj;
				// Only result 0 is handled. Any other result leaves the list as it was and logs
				// nothing.
				if (getKitchenDishesOtherBeen.getResult() == 0) {
					Log.v(tag, getKitchenDishesOtherBeen.getMsg());
					list = getKitchenDishesOtherBeen.getData();
					// keep only dishes whose category is not 1
					Iterator<GetKitchenDishesOtherDataBeen> iter = list
							.iterator();
					// Iterator.remove is used because removing through the list while iterating
					// would throw ConcurrentModificationException. For example, categories [0, 1,
					// 2] become [0, 2].
					while (iter.hasNext()) {
						GetKitchenDishesOtherDataBeen s = iter.next();
						if (s.getCategory() == 1) {
							iter.remove();
						}
					}
					refreshUI();
				}
				break;
			case 2:
				getOwnerDetailBeen = (GetOwnerDetailBeen) msg.obj;
				if (getOwnerDetailBeen.getResult() == 0) {
					Log.v(tag, getOwnerDetailBeen.getMsg());
					dataDetail = getOwnerDetailBeen.getData();
					Iterator<GetOwnerDetailDataBeen> iter = dataDetail
							.iterator();
					// Each entry with a positive id starts its own menu request, and each reply
					// replaces list as a whole, so the rows show whichever reply arrives last. The
					// first id of 0 or below shows a toast asking the user to create a kitchen and
					// returns, so later entries are skipped along with super.handleMessage.
					while (iter.hasNext()) {
						GetOwnerDetailDataBeen s = iter.next();
						if (s.getId() <= 0) {
							ShowToast.show(getActivity(), "请创建厨房~");
							return;
						} else {
							getdisher(s.getId());
						}
					}
				} else {
					Log.v(tag, getOwnerDetailBeen.getMsg());
				}
				break;

			}
			super.handleMessage(msg);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_otherdisher, null);
		new Imagelooder().imageCache(getActivity());
		// The "id" preferences file holds the login data. A missing key gives "" for the strings
		// or 0 for kitchenid.
		sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		kitchenid = sharedPreferences.getInt("kitchenid", 0);
		token = sharedPreferences.getString("token", "");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * This runs each time the fragment starts, so the views are looked up again and the data
	 * reloaded. initview must come before initdata, because initdata sets a listener on iv_addpic.
	 */
	@Override
	public void onStart() {
		initview(view);
		initdata();
		ownerdetail();
		super.onStart();
	}

	/**
	 * Posts userId and userToken. On success it sends the parsed GetOwnerDetailBeen as msg.what 2;
	 * a failure is only logged, so the list stays unchanged.
	 */
	private void ownerdetail() {
		final JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"http://203.0.113.10/proxy/kitchen/ownerDetail.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						getOwnerDetailBeen = JSONObject.parseObject(jsonString,
								GetOwnerDetailBeen.class);
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = getOwnerDetailBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}

	/**
	 * Asks for the menu of the given kitchen id with the same credentials and sends the parsed
	 * result as msg.what 1.
	 */
	private void getdisher(int id) {
		final JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		json.put("kitchenId", id);
		MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
				"http://203.0.113.10/proxy/kitchen/menu.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v(tag, jsonString);
						getKitchenDishesOtherBeen = JSONObject.parseObject(
								jsonString, GetKitchenDishesOtherBeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = getKitchenDishesOtherBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}

	/**
	 * The add button opens AddSpecialtyActivity with num 1 and no dish data, while a row's edit
	 * action sends num 2 together with the dish fields.
	 */
	private void initdata() {
		iv_addpic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AddSpecialtyActivity.class);
				intent.putExtra("category", category);
				intent.putExtra("num", 1);
				startActivity(intent);
			}
		});
	}

	private void initview(View view) {
		iv_addpic = (ImageView) view.findViewById(R.id.iv_addpic);
		lv_otherdisher = (MyListView) view.findViewById(R.id.lv_otherdisher);
	}

	/**
	 * The adapter is created and bound only once. Later calls just notify it, because getView
	 * reads the current list field and so picks up a newly assigned list.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new OtherAdapter();
			lv_otherdisher.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class OtherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while list is still null, so no rows are asked for before the first menu
			// response.
			return list == null || list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// A row view that is passed back in is reused rather than inflated again, so every
			// field below is set again for the new position.
			if (view == null) {
				view = View.inflate(getActivity(), R.layout.lv_dishes_other,
						null);
			}
			ImageView iv_dishes_lv_dishes = (ImageView) view
					.findViewById(R.id.iv_dishes_lv_otherfragment);
			// 加载图片
			ImageLoader.getInstance().displayImage(
					list.get(position).getImages(), iv_dishes_lv_dishes);

			TextView name_lv_other = (TextView) view
					.findViewById(R.id.name_lv_other);
			TextView price_lv_other = (TextView) view
					.findViewById(R.id.price_lv_other);
			TextView edit_lv_other = (TextView) view
					.findViewById(R.id.edit_lv_other);
			final TextView grounding_lv_other = (TextView) view
					.findViewById(R.id.grounding_lv_other);

			name_lv_other.setText(list.get(position).getName());
			price_lv_other.setText(list.get(position).getPrice() + "");
			// Status 0 and 1 choose the toggle's colour and label, and the same two values decide
			// which endpoint a tap on it calls.
			if (list.get(position).getStatus() == 0) {
				grounding_lv_other.setBackgroundResource(R.color.cyan);
				grounding_lv_other.setText("上架");
			}
			if (list.get(position).getStatus() == 1) {
				grounding_lv_other.setBackgroundResource(R.color.red3);
				grounding_lv_other.setText("下架");
			}

			// Copies every field of the dish into the bundle as a String, using + "" for numeric
			// values, and adds category and num 2.
			edit_lv_other.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent otherintent = new Intent(getActivity(),
							AddSpecialtyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", list.get(position).getName());
					bundle.putString("note", list.get(position).getNote());
					bundle.putString("taste", list.get(position).getTaste()
							+ "");
					bundle.putString("price", list.get(position).getPrice() + "");
					bundle.putString("surplus", list.get(position).getAmount()
							+ "");
					bundle.putString("image", list.get(position).getImages());
					bundle.putString("meunid", list.get(position).getId() + "");
					bundle.putString("staple", list.get(position).getStaple()
							+ "");
					bundle.putString("feature", list.get(position).getFeature());
					bundle.putString("status", list.get(position).getStatus()
							+ "");
					otherintent.putExtras(bundle);
					otherintent.putExtra("category", category);
					otherintent.putExtra("num", 2);
					startActivity(otherintent);
				}
			});
			grounding_lv_other.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Status 0 calls the valid endpoint and parses the reply as ValidDishesBeen;
					// status 1 calls the invalid endpoint and parses it as InValidDishesBeen. Any
					// other status does nothing.
					if (list.get(position).getStatus() == 0) {
						validDishes("http://203.0.113.10/proxy/menu/valid.htm",
								ValidDishesBeen.class);
					} else if (list.get(position).getStatus() == 1) {
						validDishes("http://203.0.113.10/proxy/menu/invalid.htm",
								InValidDishesBeen.class);
					}
				}

				// position is final and captured, so the request always acts on the dish of the
				// row that was tapped.
				private void validDishes(final String url,
						final Class<?> clazz) {
					menuId = list.get(position).getId();
					JSONObject json = new JSONObject();
					json.put("userId", userid);
					json.put("userToken", token);
					json.put("menuId", menuId);
					MyHttpClient.getInstance().postAsyncHttpClient(
							getActivity(), url, json,
							new MyAsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String jsonString) {
									if (url == "http://203.0.113.10/proxy/menu/valid.htm") {
										ValidDishesBeen validDishesBeen = (ValidDishesBeen) JSONObject
												.parseObject(jsonString, clazz);
										if (validDishesBeen.getResult() == 0) {
											ShowToast.show(getActivity(),
													validDishesBeen.getMsg());
										}
									} else {
										InValidDishesBeen inValidDishesBeen = (InValidDishesBeen) JSONObject
												.parseObject(jsonString, clazz);
										if (inValidDishesBeen.getResult() == 0) {
											ShowToast.show(getActivity(),
													inValidDishesBeen.getMsg());
										}
									}
									// Reloads the whole chain, owner detail then menu, whatever
									// the result, so the row shows the status the server now
									// holds.
									ownerdetail();
								}

								@Override
								public void onFailure(String faileInfo) {
									// A failed status change is only logged and no reload follows.
									Log.v(tag, faileInfo);
								}
							});
				}
			});
			return view;
		}
	}
}
