/*
 * Shop-setup tutorial screen that lets an owner edit kitchen details and submit the kitchen for
 * review. The user id, token, kitchen id and status come from the "id" preferences, and 100 is the
 * default for kitchenstatus and kitchenid when nothing is stored. On creation it fetches the owner
 * detail and forwards the parsed reply to the handler. The handler keeps the last entry's status
 * in statusMain and shows the under-review label when that status is 3. The setup button posts the
 * current kitchenstatus on the default EventBus and then either warns the user or calls submit. A
 * successful submit sets submit to 1 and kitchenstatus to 3 and posts again.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.GetOwnerDetailBeen;
import com.garvotia.Owner.Been.GetOwnerDetailDataBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.EventBusUtils;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description：开店教程activity
 * 
 */
@SuppressLint("HandlerLeak") public class ShopCourseActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_setupshop_shopcourse;
	private TextView tv_center;
	
	private LinearLayout ll_personinfo_shopcourse;
	private LinearLayout ll_cookinfo_shopcourse;
	private String token;
	private String userid;
	private GetOwnerDetailBeen getOwnerDetailBeen;
	private int kitchenid;
	private int submit;
	private int kitchenstatus;
	int statusMain;
	protected static final String tag = "ShopCourseActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcourse);
		
		back();
		
		// Preferences are read before initview because initview checks kitchenstatus to choose the
		// button label.
		SharedPreferences sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
		kitchenstatus = sharedPreferences.getInt("kitchenstatus", 100);
		kitchenid = sharedPreferences.getInt("kitchenid", 100);
		userid = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		
		initview();
		ownerdetail();
	}
	
	private void initview() {
		
		ll_personinfo_shopcourse = (LinearLayout) findViewById(R.id.ll_personinfo_shopcourse);
		ll_personinfo_shopcourse.setOnClickListener(this);
		
		ll_cookinfo_shopcourse = (LinearLayout) findViewById(R.id.ll_cookinfo_shopcourse);
		ll_cookinfo_shopcourse.setOnClickListener(this);
		
		tv_setupshop_shopcourse = (TextView) findViewById(R.id.tv_setupshop_shopcourse);
		tv_setupshop_shopcourse.setOnClickListener(this);
		
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("开店教程");
		
		
		// A stored status of 3 shows the under-review label at once, before the server reply
		// arrives.
		if (kitchenstatus == 3) {
			tv_setupshop_shopcourse.setText("审核中~");
		}
	}
	
	/**
	 * Sends userId and userToken; the reply goes through the handler so that the label is changed
	 * on the main thread.
	 */
	private void ownerdetail() {
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,"http://203.0.113.1/proxy/kitchen/ownerDetail.htm", json, new MyAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String jsonString) {
				Log.v(tag, jsonString);
					getOwnerDetailBeen = JSONObject.parseObject(jsonString, GetOwnerDetailBeen.class);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = getOwnerDetailBeen;
					handler.sendMessage(msg);
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(tag, faileInfo);
				
			}
		});
		
	}

	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				getOwnerDetailBeen = (GetOwnerDetailBeen) msg.obj;
				// A result of 0 is success; any other result shows the server's msg as a toast.
				if (getOwnerDetailBeen.getResult() == 0) {
					Log.v(tag, getOwnerDetailBeen.getMsg());
					List<GetOwnerDetailDataBeen> dataDetail = getOwnerDetailBeen.getData();
					// Each entry overwrites statusMain, so only the last status counts; an empty
					// list keeps the previous value, 0 at first. For example, statuses [0, 3]
					// leave statusMain at 3 and show the under-review label.
					for (GetOwnerDetailDataBeen getOwnerDetailDataBeen : dataDetail) {
						statusMain = getOwnerDetailDataBeen.getStatus();
					}
					
					if (statusMain == 0) {
						
					}else if (statusMain == 3) {
						tv_setupshop_shopcourse.setText("审核中~");
					}
				}else {
					Log.v(tag, getOwnerDetailBeen.getMsg());
					ShowToast.show(mContent, getOwnerDetailBeen.getMsg());
					
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Submits the stored kitchenId with the user's id and token. A result of 0 marks the kitchen
	 * as submitted and under review locally (submit = 1, kitchenstatus = 3) and broadcasts the new
	 * status; other results show the server msg. This callback sets the fields directly, not
	 * through the handler.
	 */
	private void submit(){
			JSONObject json = new JSONObject();
			json.put("userId", userid);
			json.put("userToken", token);
			json.put("kitchenId", kitchenid);
			MyHttpClient.getInstance().postAsyncHttpClient(mContent,"http://203.0.113.1/proxy/kitchen/submit.htm", json, new MyAsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String jsonString) {
					GetOwnerDetailBeen submitBeen = JSONObject.parseObject(jsonString, GetOwnerDetailBeen.class);
					if (submitBeen.getResult() == 0) {
						submit = 1;
						kitchenstatus = 3;
						EventBus.getDefault().post(new EventBusUtils(kitchenstatus));
					}else {
						ShowToast.show(mContent, submitBeen.getMsg());
					}
				}

				// A failed request leaves submit and kitchenstatus unchanged, so the next tap on
				// the setup button sends the request again.
				@Override
				public void onFailure(String faileInfo) {
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both rows open EditkitchenActivity with the same userid and token extras.
		case R.id.ll_personinfo_shopcourse:
			Intent intent = new Intent();
			intent.setClass(mContent, EditkitchenActivity.class);
			intent.putExtra("userid", userid);
			intent.putExtra("token", token);
			startActivity(intent);
			break;
		case R.id.ll_cookinfo_shopcourse:
			Intent intent2 = new Intent();
			intent2.setClass(mContent, EditkitchenActivity.class);
			intent2.putExtra("userid", userid);
			intent2.putExtra("token", token);
			startActivity(intent2);
			break;
		case R.id.tv_setupshop_shopcourse:
				// The event carries the status from before this tap, so subscribers receive 100
				// when nothing was stored.
				EventBus.getDefault().post(new EventBusUtils(kitchenstatus));
				if (statusMain != 0) {
					if (statusMain == 3) {
						tv_setupshop_shopcourse.setText("审核中~");
					}
					
				}
				// Checks run in order. A kitchenstatus of 100 only asks the user to complete the
				// info. A successful submit earlier on this screen only says review is pending.
				// Otherwise the request is sent; for example, a stored status of 3 with submit
				// still 0 calls submit().
				if (kitchenstatus == 100) {
				ShowToast.show(mContent, "请完善信息~");
				}else if(submit == 1){
					ShowToast.show(mContent, "您提交的厨房正在审核中~");
				}else {
					submit();
				}
				break;

		default:
			break;
		}
	}
	
}
