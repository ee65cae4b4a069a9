/*
 * Shows a kitchen owner's specialty dishes in a list and lets the owner add, edit, or toggle
 * dishes on and off the shelf. Each start reads the saved user id and token, posts an owner-detail
 * request, and for every kitchen id in the reply posts a menu request. Both replies go through a
 * shared Handler, which filters the menu and refreshes the adapter. The data field is shared by
 * the Handler and both adapters. After a shelf toggle the whole owner-detail then menu chain runs
 * again, so the list always shows what the server returns.
 */
package com.garvotia.Owner.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Activity.AddSpecialtyActivity;
import com.garvotia.Owner.Been.GetKitchenDishesSpecialtyBeen;
import com.garvotia.Owner.Been.GetKitchenDishesSpecialtyDataBeen;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SpecialtyFragment extends Fragment {
	/**
	 * Log tag used for every request, response and failure message in this fragment.
	 */
	protected static final String tag = "SpecialtyFragment";
	private View view;
	private MyListView lv_disher;
	private Dialog progressDialog;
	private ImageView iv_addimag_fragment;
	/**
	 * Menu entries from the last menu reply, cut down in place to category 1; MyAdapter and
	 * MyGvAdapter read this field on every call, so replacing it and notifying the adapter is
	 * enough to redraw.
	 */
	private List<GetKitchenDishesSpecialtyDataBeen> data;
	private Imagelooder imagelooder;
	/**
	 * Fixed at 1 and passed to AddSpecialtyActivity by both the add and edit buttons, matching the
	 * category kept by the menu filter.
	 */
	private int category = 1;
	/**
	 * On-shelf specialty dishes (status 1) from the last menu reply; its size enforces the
	 * three-dish limit in the toggle button.
	 */
	private ArrayList<GetKitchenDishesSpecialtyDataBeen> listStutas;
	private int menuId;
	private GetKitchenDishesSpecialtyBeen getKitchenDishesBeen;
	private GetOwnerDetailBeen getOwnerDetailBeen;
	private List<GetOwnerDetailDataBeen> dataDetail;
	/**
	 * Set to the current row's image by MyAdapter.getView, so MyGvAdapter shows whichever row was
	 * bound last.
	 */
	private String images;
	private String[] lists;
	/**
	 * Loop variable of the menu filter, kept as a field.
	 */
	private GetKitchenDishesSpecialtyDataBeen s;
	private String userid;
	private String token;
	private Object[] strs;
	private MyAdapter adapter;

	/**
	 * Created with no looper argument, so messages run on the looper of the thread that built the
	 * fragment. what 1 carries a parsed menu reply and what 2 a parsed owner-detail reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getKitchenDishesBeen = (GetKitchenDishesSpecialtyBeen) msg.obj;
				// A non-zero result leaves the list and the dialog as they were.
				if (getKitchenDishesBeen.getResult() == 0) {
					Log.v(tag, getKitchenDishesBeen.getMsg());
					listStutas = new ArrayList<GetKitchenDishesSpecialtyDataBeen>();
					data = getKitchenDishesBeen.getData();
					// keep only specialty dishes (category 1) and collect those currently on shelf
					for (Iterator<GetKitchenDishesSpecialtyDataBeen> iter = data
							.iterator(); iter.hasNext();) {
						s = iter.next();
						// Each entry is checked for removal and then for on-shelf status. With
						// categories [1,2,1,1] and statuses [1,1,0,1], data keeps three entries
						// and listStutas gets two.
						if (s.getCategory() != 1) {
							iter.remove();
						}
						if (s.getStatus() == 1 && s.getCategory() == 1) {
							listStutas.add(s);
						}
					}
					refreshUI();
					disMissDialog();
				}
				break;
			case 2:
				getOwnerDetailBeen = (GetOwnerDetailBeen) msg.obj;
				if (getOwnerDetailBeen.getResult() == 0) {
					Log.v(tag, getOwnerDetailBeen.getMsg());
					dataDetail = getOwnerDetailBeen.getData();
					for (Iterator<GetOwnerDetailDataBeen> iter = dataDetail
							.iterator(); iter.hasNext();) {
						GetOwnerDetailDataBeen s = iter.next();
						// An id of 0 shows the create-kitchen toast and ends the loop, so kitchens
						// after it are not requested; every earlier non-zero id starts its own
						// menu request.
						if (s.getId() == 0) {
							ShowToast.show(getActivity(), "请创建厨房~");
							break;
						} else {
							getdisher(s.getId());
						}
					}
				} else {
					Log.v(tag, getOwnerDetailBeen.getMsg());
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The user id and token below come from the "id" preferences and default to empty strings
		// when absent; every request in this fragment sends them.
		view = inflater.inflate(R.layout.fragment_specialty, null);
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("id", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		new Imagelooder().imageCache(getActivity());
		return view;
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		// Runs on every start, so returning from AddSpecialtyActivity finds the views again, sets
		// the add listener again, and reloads the owner detail and menu.
		initview(view);
		initdata();
		ownerdetail();
		super.onStart();
	}

	/**
	 * Posts the user id and token and parses the reply into GetOwnerDetailBeen, which reaches the
	 * Handler as what 2; failures are only logged and change nothing on screen.
	 */
	private void ownerdetail() {
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		MyHttpClient
				.getInstance()
				.postAsyncHttpClient(getActivity(),
						"http://203.0.113.10/proxy/kitchen/ownerDetail.htm", json,
						new MyAsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String jsonString) {
								Log.v(tag, jsonString);
								getOwnerDetailBeen = JSONObject.parseObject(
										jsonString,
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
	 * Posts the kitchen id with the credentials and passes the parsed menu to the Handler as what
	 * 1; one call is made for each non-zero kitchen id in the owner detail.
	 */
	private void getdisher(int id) {
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		json.put("kitchenId", id);
		MyHttpClient
				.getInstance()
				.postAsyncHttpClient(getActivity(),
						"http://203.0.113.10/proxy/kitchen/menu.htm", json,
						new MyAsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String jsonString) {
								Log.v(tag, jsonString);
								getKitchenDishesBeen = JSONObject.parseObject(
										jsonString,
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

	private void refreshUI() {
		// The adapter reads data on each call, so after the first set-up a notify is enough even
		// when data has been replaced by a new list.
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_disher.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initdata() {
		iv_addimag_fragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The num extra is 1 for this add button and 2 for the row edit button, with
				// category sent in both.
				Intent intent = new Intent(getActivity(),
						AddSpecialtyActivity.class);
				intent.putExtra("category", category);
				intent.putExtra("num", 1);
				startActivity(intent);
			}
		});
	}

	private void initview(View view) {
		iv_addimag_fragment = (ImageView) view
				.findViewById(R.id.iv_addimag_fragment);
		lv_disher = (MyListView) view.findViewById(R.id.lv_disher);
	}

	@SuppressLint("InlinedApi")
	public void showProgressDialog(String msg) {
		// Closes any dialog still showing so that only one progress dialog exists at a time.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(getActivity(),
				ProgressDialog.THEME_HOLO_DARK);
		((AlertDialog) progressDialog).setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		// show can throw BadTokenException when the activity's window is no longer valid; the
		// exception is printed and the fragment keeps running.
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void disMissDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog() {
		showProgressDialog("加载中。。");
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			// Returns 0 when data is null or empty, so the list shows nothing before the first
			// menu reply.
			if (data != null && data.size() != 0) {
				count = data.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Stores this row's image in the shared images field that MyGvAdapter reads.
			images = data.get(position).getImages();
			// Rows are inflated once and their child views are kept as the view's tag, then reused
			// for later positions.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.lv_dishes_specialty, null);
				holder.iv_Dishes_lv_specialtyfragment = (ImageView) convertView
						.findViewById(R.id.iv_Dishes_lv_specialtyfragment);
				holder.tv_valid_lv_specialty = (TextView) convertView
						.findViewById(R.id.tv_valid_lv_specialty);
				holder.tv_dditor_lv_specialty = (TextView) convertView
						.findViewById(R.id.tv_dditor_lv_specialty);
				holder.tv_name_lv_specialty = (TextView) convertView
						.findViewById(R.id.tv_name_lv_specialty);
				holder.tv_price_lv_specialty = (TextView) convertView
						.findViewById(R.id.tv_price_lv_specialty);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name_lv_specialty.setText(data.get(position).getName());
			holder.tv_price_lv_specialty.setText(data.get(position).getPrice()
					+ "");
			ImageLoader.getInstance().displayImage(
					data.get(position).getImages(),
					holder.iv_Dishes_lv_specialtyfragment);
			// Status 0 (off shelf) shows the cyan button and status 1 (on shelf) the red one; the
			// click listener below uses the same two values to choose the endpoint.
			if (data.get(position).getStatus() == 0) {
				holder.tv_valid_lv_specialty
						.setBackgroundResource(R.color.cyan);
				holder.tv_valid_lv_specialty.setText("上架");
			}
			if (data.get(position).getStatus() == 1) {
				holder.tv_valid_lv_specialty.setBackgroundResource(R.color.red3);
				holder.tv_valid_lv_specialty.setText("下架");
			}
			holder.tv_valid_lv_specialty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// at most three specialty dishes may be on shelf at once
					if (data.get(position).getStatus() == 0) {
						// listStutas comes from the last menu reply, so a dish put on shelf only
						// counts toward the limit after the reload that follows the toggle.
						if (listStutas.size() < 3) {
							validDishes("http://203.0.113.10/proxy/menu/valid.htm",
									ValidDishesBeen.class);
						} else {
							ShowToast.show(getActivity(), "最多上架三个拿手菜~");
						}
					} else if (data.get(position).getStatus() == 1) {
						validDishes("http://203.0.113.10/proxy/menu/invalid.htm",
								InValidDishesBeen.class);
					}
				}

				private void validDishes(final String url,
						final Class<?> clazz) {
					// Records the row's dish id in menuId and posts it with the credentials to the
					// given shelf endpoint.
					menuId = data.get(position).getId();
					JSONObject json = new JSONObject();
					json.put("userId", userid);
					json.put("userToken", token);
					json.put("menuId", menuId);
					MyHttpClient
							.getInstance()
							.postAsyncHttpClient(
									getActivity(),
									url,
									json,
									new MyAsyncHttpResponseHandler() {

										@Override
										public void onSuccess(String jsonString) {
											// Compared by reference; the literal passed from
											// onClick is the same interned constant, so it matches
											// on the put-on-shelf path, and any other url is
											// parsed as InValidDishesBeen.
											if (url == "http://203.0.113.10/proxy/menu/valid.htm") {
												ValidDishesBeen validDishesBeen = (ValidDishesBeen) JSONObject
														.parseObject(
																jsonString,
																clazz);
												// Only a non-zero result shows the server message; a
												// success shows nothing, and the reload below shows
												// the new status.
												if (validDishesBeen.getResult() != 0) {
													ShowToast.show(getActivity(), validDishesBeen.getMsg());
												}
											} else {
												InValidDishesBeen inValidDishesBeen = (InValidDishesBeen) JSONObject
														.parseObject(
																jsonString,
																clazz);
												if (inValidDishesBeen.getResult() != 0) {
													ShowToast.show(getActivity(), inValidDishesBeen.getMsg());
												}
											}
											// Starts the owner-detail then menu chain again,
											// whatever the result, to redraw the list from the
											// server.
											ownerdetail();
										}

										@Override
										public void onFailure(String faileInfo) {
											Log.v(tag, faileInfo);
										}

									});
				}
			});
			holder.tv_dditor_lv_specialty
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									getActivity(), AddSpecialtyActivity.class);
							// Every value is sent as a String, with numbers turned to text by
							// concatenation; keys such as "meunid" are spelled exactly as given
							// here.
							Bundle bundle = new Bundle();
							bundle.putString("name", data.get(position)
									.getName());
							bundle.putString("note", data.get(position)
									.getNote());
							bundle.putString("taste", data.get(position)
									.getTaste() + "");
							bundle.putString("price", data.get(position)
									.getPrice() + "");
							bundle.putString("surplus", data.get(position)
									.getAmount() + "");
							bundle.putString("image", data.get(position)
									.getImages());
							bundle.putString("meunid", data.get(position)
									.getId() + "");
							bundle.putString("staple", data.get(position)
									.getStaple() + "");
							bundle.putString("feature", data.get(position)
									.getFeature());
							bundle.putString("status", data.get(position)
									.getStatus() + "");
							intent.putExtras(bundle);
							intent.putExtra("category",
									category);
							intent.putExtra("num", 2);
							startActivity(intent);
						}
					});
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView finds them once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_Dishes_lv_specialtyfragment;
		GridView gv_dishesspecialty_lv_dishesspecialty;
		TextView tv_valid_lv_specialty;
		TextView tv_name_lv_specialty;
		TextView tv_price_lv_specialty;
		TextView tv_dditor_lv_specialty;
	};

	/**
	 * Has one cell per entry in data, but every cell shows the images value last set by
	 * MyAdapter.getView, not an image for its own position.
	 */
	class MyGvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			if (data != null && data.size() != 0) {
				count = data.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getActivity(), R.layout.gv, null);
			ImageView iv_gv = (ImageView) view.findViewById(R.id.iv_gv);
			ImageLoader.getInstance().displayImage(images, iv_gv);
			return view;
		}
	}
}
