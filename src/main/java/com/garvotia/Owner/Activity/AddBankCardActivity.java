/*
 * Lets the user bind a new bank card or edit or delete an existing one, by building a JSON body
 * and posting it to the card service. Edit mode is chosen in onCreate: if the launching intent
 * carries a non-empty bank name, the form is prefilled and the right button updates, otherwise it
 * binds. Bank name and location are picked from popup lists, while the other fields are typed. The
 * right button reads and checks every field, then calls the save or update request. A successful
 * save goes through the handler, and a successful update or delete closes the screen.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.SavaCardBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class AddBankCardActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String tag = "AddBankCardActivity";
	private RelativeLayout rl_banklist;
	private RelativeLayout rl_locationlist;

	private TextView tv_bankname;
	private TextView tv_locationname;
	private EditText et_depositbank;
	private EditText et_bankcardnum;
	private EditText rt_cardholdername;
	private EditText et_idcardnum;
	private TextView tv_right;
	private TextView tv_center;
	private String bankname;
	private String locationname;
	private String depositbank;
	private String bankcardnum;
	private String cardholdername;
	private String idcardnum;
	/**
	 * User id and token read from the "id" preferences, sent as userId and userToken with every
	 * request; both default to an empty string when absent.
	 */
	private String userld;
	private String token;
	private int listType;
	/**
	 * Parsed reply of the save request, written in the request callback and again in the handler.
	 */
	private SavaCardBeen savaCardBeen;
	/**
	 * bankname1 through owneridcard hold the card passed in by the launching intent; they stay
	 * null when the screen is opened to add a new card.
	 */
	private String bankname1;
	private String city;
	private String deposit;
	private String banknum;
	private String ownername;
	private String owneridcard;
	/**
	 * Delete button, shown only in edit mode.
	 */
	private TextView tv_delete_addbankcard;
	/**
	 * 银行名列表
	 */
	String[] bank = { "招商银行", "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行",
			"城市商业银行", "中信银行", "光大银行", "中国民生银行", "广发银行", "平安银行", "兴业银行", "上海浦发发展银行",
			"农村信用合作社", "珠海南通银行", "宁波通商银行", "福建亚洲银行", "恒丰银行", "浙商银行", "农村商业银行",
			"城市信用合作社", "农村合作银行", "浙江商业银行", "渤海银行", "中国邮政储蓄银行", "东亚银行", "新韩银行", "北京银行",
			"南京银行", "江苏银行", "宁波银行", "上海银行", "杭州银行", "东莞农村商业银行", "国泰君安证券", "中国农业发展银行",
			"东莞农村商业银行", "上海农村商业银行", "韩亚银行", "友利银行", "韩国企业银行", "汇丰银行", "国家开发银行",
			"中国进出口银行", "村镇银行", "三峡银行", "渣打银行", "瑞士银行有限公司", "丰业银行", "厦门国际银行",
			"上海-巴黎国际银行", "华商银行", "华一银行", "广东华兴银行", "花旗银行", "宁波东海银行", "宁波鄞州农村合作银行（鄞州银行）", };
	/**
	 * 银行所在地列表
	 */
	String[] location = { "北京市", "天津市", "重庆市", "上海市", "河北省", "山西省", "辽宁省", "吉林省",
			"黑龙江省", "江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省", "河南省", "湖北省", "湖南省",
			"广东省", "海南省", "四川省", "贵州省", "云南省", "陕西省", "甘肃省", "青海省", "台湾省", "内蒙古自治区",
			"广西壮族自治区", "宁夏回族自治区", "新疆维吾尔自治区", "西藏自治区", "香港特别行政区", "澳门特别行政区", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcard);
		// 取到令牌团
		SharedPreferences sharedPreferences = getSharedPreferences("id",
				Context.MODE_PRIVATE);
		userld = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");

		// These extras must be read before initview, because initview uses bankname1 to choose
		// between edit and add mode.
		bankname1 = getIntent().getStringExtra("bankname");
		city = getIntent().getStringExtra("city");
		deposit = getIntent().getStringExtra("deposit");
		banknum = getIntent().getStringExtra("banknum");
		ownername = getIntent().getStringExtra("ownername");
		owneridcard = getIntent().getStringExtra("owneridcard");
		initview();
		back();

	}

	private void initview() {
		rl_banklist = (RelativeLayout) findViewById(R.id.rl_banklist);
		rl_banklist.setOnClickListener(this);
		rl_locationlist = (RelativeLayout) findViewById(R.id.rl_locationlist);
		rl_locationlist.setOnClickListener(this);

		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_locationname = (TextView) findViewById(R.id.tv_locationname);
		et_depositbank = (EditText) findViewById(R.id.et_depositbank);
		et_bankcardnum = (EditText) findViewById(R.id.et_bankcardnum);
		rt_cardholdername = (EditText) findViewById(R.id.rt_cardholdername);
		et_idcardnum = (EditText) findViewById(R.id.et_idcardnum);
		tv_delete_addbankcard = (TextView) findViewById(R.id.tv_delete_addbankcard);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setTextSize(13);
		tv_right.setTextColor(Color.parseColor("#FF0000"));

		tv_right.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setTextSize(15);
		tv_center.setText("编辑银行卡");

		// Edit mode needs a bank name that is neither null nor empty; for example, an intent whose
		// "bankname" extra is an empty string opens the blank add form.
		if (bankname1 != null && !bankname1.equals("")) {
			tv_bankname.setText(bankname1);
			tv_locationname.setText(city);
			et_depositbank.setText(deposit);
			et_bankcardnum.setText(banknum);
			rt_cardholdername.setText(ownername);
			et_idcardnum.setText(owneridcard);

			// In edit mode the right button updates the card and the delete button becomes visible
			// and clickable; in add mode it binds and delete stays hidden.
			tv_right.setText("更新");
			tv_right.setOnClickListener(this);
			tv_delete_addbankcard.setVisibility(View.VISIBLE);
			tv_delete_addbankcard.setOnClickListener(this);
		} else {
			tv_right.setText("绑定");
			tv_right.setOnClickListener(this);
			tv_delete_addbankcard.setVisibility(View.GONE);
		}

	}

	/**
	 * @Description： 绑定银行卡接口
	 */
	private void savebankcardinfo() {
		// The fields read here are the ones set in onClick just before this call, so this must
		// only run after the form checks have passed.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cardNo", bankcardnum);
		hashMap.put("bank", bankname);
		hashMap.put("city", locationname);
		hashMap.put("deposit", depositbank);
		hashMap.put("ownerName", cardholdername);
		hashMap.put("ownerIdcard", idcardnum);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(hashMap);
		// The body nests the single card map inside a "cardList" array next to the user id and
		// token; update and delete use the same shape.
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		json.put("cardList", list);

		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/ocard/save.htm", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						Log.v(tag, jsonString);
						// The reply is not acted on here but passed as a message with what = 1, so
						// the result check and finish run in handleMessage.
						savaCardBeen = JSONObject.parseObject(jsonString,
								SavaCardBeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = savaCardBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});

	}

	/**
	 * @Description： 更新银行卡接口
	 */
	private void ocardUpdata() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cardNo", bankcardnum);
		hashMap.put("bank", bankname);
		hashMap.put("city", locationname);
		hashMap.put("deposit", depositbank);
		hashMap.put("ownerName", cardholdername);
		hashMap.put("ownerIdcard", idcardnum);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(hashMap);
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		json.put("cardList", list);

		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/ocard/update.htm", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						Log.v(tag, jsonString);
						SavaCardBeen been = JSONObject.parseObject(jsonString, SavaCardBeen.class);
						// A result of 0 means success and closes the screen; any other value shows
						// the server's msg text and keeps the form open.
						if (been.getResult() == 0) {
							finish();
						} else {
							ShowToast.show(mContent, been.getMsg());
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});

	}

	/**
	 * @Description： 删除银行卡接口
	 */
	private void ocardDelete() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Delete sends only the card number from the launching intent, not the one currently
		// typed, so editing the number field has no effect on which card is deleted.
		hashMap.put("cardNo", banknum);

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(hashMap);
		JSONObject json = new JSONObject();
		json.put("userId", userld);
		json.put("userToken", token);
		json.put("cardList", list);

		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/ocard/delete.htm", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {

						Log.v(tag, jsonString);
						// Delete finishes on any successful reply without reading its result code.
						finish();
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});

	}

	/**
	 * Created during activity construction, so it is bound to the main thread's looper and
	 * handleMessage can safely call finish and show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				savaCardBeen = (SavaCardBeen) msg.obj;
				// Same rule as update: result 0 finishes, anything else shows a fixed "添加失败" toast
				// and logs the server message.
				if (savaCardBeen.getResult() == 0) {
					finish();
				} else {
					ShowToast.show(mContent, "添加失败");
					Log.v(tag, savaCardBeen.getMsg());
				}
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_banklist:
			// listType tells pupwin which array to show and which text view the chosen item fills:
			// 0 is banks, 1 is locations.
			listType = 0;
			pupwin(v, listType);
			break;
		case R.id.rl_locationlist:
			listType = 1;
			pupwin(v, listType);
			break;
		case R.id.tv_right:
			// All six fields are read and trimmed fresh on each click, so the request methods see
			// what is on screen at that moment.
			bankname = tv_bankname.getText().toString().trim();
			locationname = tv_locationname.getText().toString().trim();
			depositbank = et_depositbank.getText().toString().trim();
			bankcardnum = et_bankcardnum.getText().toString().trim();
			cardholdername = rt_cardholdername.getText().toString().trim();
			idcardnum = et_idcardnum.getText().toString().trim();

			// Bank name and location come from popups, so their checks compare against the texts
			// "银行名称" and "银行所在地" and treat those texts as not yet chosen; typed fields are checked
			// for emptiness instead.
			if (bankname == null || bankname.equals("银行名称")) {
				ShowToast.show(mContent, "请填写银行名称~");
			} else if (locationname == null || locationname.equals("银行所在地")) {
				ShowToast.show(mContent, "请填写银行所在地~");
			} else if (depositbank == null || depositbank.equals("")) {
				ShowToast.show(mContent, "请填写您的开户行~");
			} else if (bankcardnum == null || bankcardnum.equals("")
					|| bankcardnum.length() < 15) {
				ShowToast.show(mContent, "请填写您的银行卡号~");
			} else if (cardholdername == null || cardholdername.equals("")) {
				ShowToast.show(mContent, "请填写持卡人姓名~");
			} else if (idcardnum == null || idcardnum.equals("")) {
				ShowToast.show(mContent, "请填写您的身份证号码或者护照号码~");
			} else {
				// The same edit-mode test as in initview decides whether the checked form is sent
				// as an update or as a new card.
				if (bankname1 != null && !bankname1.equals("")) {
					ocardUpdata();
				} else {
					savebankcardinfo();
				}

			}
			break;
		case R.id.tv_delete_addbankcard:
			ocardDelete();
			break;
		}

	}

	/**
	 * 在button下方弹出pupwindlistview
	 * 
	 * @param view
	 */
	private void pupwin(View view, int listType) {
		// PopupWindow pop和ListView的显示
		// 初始化view对象，这个对象可以加载任意布局文件
		View contentView = LayoutInflater.from(getApplication()).inflate(
				R.layout.pupwin, null);
		ListView lv = (ListView) contentView.findViewById(R.id.lv);
		// Every call inflates a new popup and adapter; each row uses lv_pupwin with its text in
		// textview_lv.
		if (listType == 0) {
			lv.setAdapter(new ArrayAdapter<String>(getApplication(),
					R.layout.lv_pupwin, R.id.textview_lv, bank));
		} else {
			lv.setAdapter(new ArrayAdapter<String>(getApplication(),
					R.layout.lv_pupwin, R.id.textview_lv, location));
		}

		// The final true makes the popup focusable, so it takes key and touch focus while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false passes every touch on to the popup's own handling, which lets an
				// outside touch dismiss it.
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样触摸其它地方是不会关闭PopupWindow
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法弹dismiss掉
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.homecolorwhite));

		// The popup opens anchored directly below the row that was tapped.
		popupWindow.showAsDropDown(view);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The chosen text is read from the clicked row's own text view rather than from
				// the array by position.
				TextView textview_lv = (TextView) view
						.findViewById(R.id.textview_lv);
				// This uses the listType parameter captured when the popup was built, not the
				// field, so each popup always fills its own target view.
				if (listType == 0) {
					tv_bankname.setText(textview_lv.getText() + "");
					popupWindow.dismiss();
				} else {
					tv_locationname.setText(textview_lv.getText() + "");
					popupWindow.dismiss();
				}

			}
		});

	}
}
