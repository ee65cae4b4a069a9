/*
 * Lets a kitchen owner load, edit and save their kitchen profile. onCreate reads the user id,
 * token and last location from shared preferences, binds the views and posts a detail request. Its
 * reply reaches the handler as message 2, which copies the first record into the detail fields,
 * fills the form through showView and stores the kitchen id and status. Popup lists set the city
 * and business hours, and the map and story screens return values through onActivityResult. Saving
 * reads every field, validates them in a fixed order, then creates the kitchen if no detail record
 * was loaded and updates it otherwise.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.CreatekitchenBeen;
import com.garvotia.Owner.Been.GetOwnerDetailBeen;
import com.garvotia.Owner.Been.GetOwnerDetailDataBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//编辑厨房信息页面
@SuppressLint("HandlerLeak")
public class EditKitchenInfoActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener  {
	private TextView tvp1;
	private TextView tvp2;
	private TextView tvp3;
	private EditText et_kitname;
	private ImageView iv_Providedeliveryfalse;
	private ImageView iv_Providedeliverytrue;
	private RelativeLayout rl_Pickupfood;
	private RelativeLayout rl_Providedelivery;
	/**
	 * Closing hour; it is read from tv_endtime only when save is pressed.
	 */
	private String endtime;
	private LinearLayout ll_feecharge;
	private EditText tv_feechargenum;
	private LinearLayout ll_endhours;
	private TextView tv_endtime;
	private LinearLayout ll_starthours;
	private TextView tv_starttime;
	private LinearLayout ll_village;
	private LinearLayout ll_gone;
	/**
	 * Preference files read in onResume; their non-empty values replace hobby and contentstory.
	 */
	private SharedPreferences preferences1;
	private SharedPreferences preferences2;
	private SharedPreferences preferences;
	private SharedPreferences sharedPreferences;
	private String userid;//用户id
	private String token;//用户token
	private ImageView iv_Pickupfoodfalse;
	private ImageView iv_Pickupfoodtrue;
	private TextView tv_center;//标题
	private TextView tv_right;//右侧文字
	private String starttime;
	private TextView tv_city;
	private RelativeLayout rl_city;//选择城市
	private String city;//城市
	private EditText et_village;//街道/小区/楼栋
	private EditText et_housenum;//单元/门牌号等详细信息
	private EditText et_kitphone;//联系电话
	private String kitphone;
	private EditText et_kitchenfeaturesone;//厨房特色
	private EditText et_kitchenfeaturestwo;
	private String kitchenfeaturesone;
	private String kitchenfeaturestwo;
	private String kitchenfeature;//厨房特色（整合）
	private String village;//接收街道/小区/楼栋
	private String housenum;//接收单元/门牌号等详细信息
	private String address;//拼接街道/小区/楼栋和单元/门牌号等详细信息字符串
	private RadioButton rb_distancefivekm;
	private RadioButton rb_distanceonekm;
	private RadioButton rb;
	private RadioGroup rg_pei;
	private String lat;//获取的纬度
	private String lon;//获取的经度

	private RelativeLayout rl_kitchenpic;
	private RelativeLayout rl_kitchenstory;
	/**
	 * Sent as kitchen.deliveryDistance. The preset radio buttons set it to "0.5" or "1". When the
	 * custom button is checked, save replaces it with the typed text.
	 */
	private String deliveryDistance="0";//送餐距离
	/**
	 * Choices shown by popupwindow in mode 0.
	 */
	String[] city1={"北京市","上海市","杭州市","广州市","深圳市"};
	/**
	 * Choices for the fee field, shown by popupwindow in mode 1.
	 */
	String[] num={"0","1","2","3","4","5"};
	/**
	 * Hourly choices for both business-hour pickers (modes 2 and 3), copied in order into listStr.
	 */
	String[] time={"7:00","8:00","9:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00",
			"20:00","21:00","22:00","23:00","24:00"};
	private EditText et_whatdistance;
	//将记录时间的字符串集合在List集合里面用于比较大小
    private List<String> listStr=new ArrayList<String>(); 
    private String pic;
    /**
     * Popup mode: 0 city, 1 fee, 2 opening hour, 3 closing hour.
     */
    private int i;
    private String path1;
    /**
     * Image paths delivered through onNewIntent and passed to upLoadImage on save; an empty list
     * means no new pictures.
     */
    private ArrayList<String> path = new ArrayList<String>();
    private String[] patharray;
    /**
     * Hobbies and story sent on save. They are filled from the detail record, the story screen
     * result or preferences, whichever writes last.
     */
    private String hobby="";
    private String contentstory="";
    /**
     * Flags sent as "1" or "0" for delivery and self pickup. They start from the loaded record and
     * are toggled by the indicator images.
     */
    private String delivery="0";
    private String byself="0";
    private CreatekitchenBeen createkitchenBeen;
    /**
     * Stays null until the detail reply succeeds; on save, null or empty means create and anything
     * else means update.
     */
    private List<GetOwnerDetailDataBeen> dataDetail;
    /**
     * One request code is shared by the map and story screens; onActivityResult tells them apart
     * by which extras are present.
     */
    private static final int REQUEST_CODE =1;
    private int cookid;
    /**
     * Id from a successful create reply, set just before the activity finishes.
     */
    private int detailid1;
    private String detailname;
    private int detailid;
    private String detailnote;
    private String detailimage;
    private String detailfeature;
    private String detailcity;
    private int detailbyself;
    private int detailbyowner;
    private String detailaddress;
    private int detailbyownerPrice;
    private String detailtimeFrom;
    private String detailtimeTo;
    private int detaildelivery;
    /**
     * Kitchen status from the detail record; the values 1 and 2 block saving.
     */
    private int detailstatus;
    private String detaillat;
    private String detaillon;
    private String detailDeliveryDistance;
    private String detailhobbies;
    private String[] detailimagesplits;//服务端返回的图片字符串按逗号拆分后的结果
    private GetOwnerDetailBeen getOwnerDetailBeen;
    /**
     * Set to 0 before the detail request and to 1 after the first record is applied, so later
     * records in the same reply are ignored.
     */
    private int ownerdetailtype;
    protected static final String tag = "EditKitchenInfoActivity";
    /**
     * Bounds for the custom delivery distance; the text watcher caps typed values above MAX_NUM.
     */
    private static final int MAX_NUM=10;
    private static final int MIN_NUM=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editkitcheninfo);
		// Reset before the request so that the next detail reply applies its first record.
		ownerdetailtype=0;
		back();
		// The same "id" file later receives kitchenid and kitchenstatus from savaid.
		sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		token = sharedPreferences.getString("token", "");
		// Last known coordinates, used as lat and lon unless the detail record or the map screen
		// replaces them. Missing keys give empty strings.
		preferences = getSharedPreferences("Location", Context.MODE_PRIVATE);
		if(preferences.getString("lat", "")!=null){
			lat = preferences.getString("lat","");
			lon = preferences.getString("long","");
		}
		// Copy the hour choices in order so that indexOf gives each hour's position.
		for (int i = 0; i < time.length; i++) {
			listStr.add(time[i]);
		}
		// Views must be bound before the detail request, because its reply writes into them
		// through showView.
		initview();
		ownerdetail();
	}
	//跳转activity数据传递
	@Override
	protected void onNewIntent(Intent intent) {
		// The activity may be brought back with new image selections; getIntent only returns them
		// after setIntent.
		super.onNewIntent(intent);
		setIntent(intent); // 这里一定要调用 否则getIntent()获取的为原来的intent
		// The previous selection is kept when no path list arrives. patharray is taken from the
		// same intent as path.
		if ((ArrayList<String>) getIntent().getSerializableExtra("path")!= null) {
			path = (ArrayList<String>) getIntent().getSerializableExtra("path");
			patharray=getIntent().getStringArrayExtra("patharray");
		} 
	}
	
	/**
	 * Looks up every view and makes this activity the click handler. The tvp1–tvp3 labels act like
	 * the three distance radio buttons, and the watcher limits the custom distance.
	 */
	private void initview() {
		tvp1 = (TextView) findViewById(R.id.tvp1);
		tvp1.setOnClickListener(this);
		tvp2 = (TextView) findViewById(R.id.tvp2);
		tvp2.setOnClickListener(this);
		tvp3 = (TextView) findViewById(R.id.tvp3);
		tvp3.setOnClickListener(this);
		rl_kitchenpic = (RelativeLayout) findViewById(R.id.rl_kitchenpic);
		rl_kitchenpic.setOnClickListener(this);
		rl_kitchenstory = (RelativeLayout) findViewById(R.id.rl_kitchenstory);
		rl_kitchenstory.setOnClickListener(this);
		et_village = (EditText) findViewById(R.id.et_village);	
		et_village.setOnClickListener(this);
		et_housenum = (EditText) findViewById(R.id.et_housenum);	
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setTextSize(13f);
		tv_right.setTextColor(Color.parseColor("#FF0000"));
		tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setText("编辑厨房信息");
        tv_center.setTextSize(15f);
		iv_Pickupfoodfalse = (ImageView) findViewById(R.id.iv_Pickupfoodfalse);
		iv_Pickupfoodtrue = (ImageView) findViewById(R.id.iv_Pickupfoodtrue);
		iv_Pickupfoodfalse.setOnClickListener(this);
		iv_Pickupfoodtrue.setOnClickListener(this);

		iv_Providedeliveryfalse = (ImageView) findViewById(R.id.iv_Providedeliveryfalse);
		iv_Providedeliverytrue = (ImageView) findViewById(R.id.iv_Providedeliverytrue);
		iv_Providedeliveryfalse.setOnClickListener(this);
		iv_Providedeliverytrue.setOnClickListener(this);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_city.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);	
		ll_village = (LinearLayout) findViewById(R.id.ll_village);//选择街道/小区/楼栋
		ll_village.setOnClickListener(this);
		ll_gone = (LinearLayout) findViewById(R.id.ll_gone);				
		rl_Providedelivery = (RelativeLayout) findViewById(R.id.rl_Providedelivery);
		rl_Providedelivery.setOnClickListener(this);
		rl_Pickupfood = (RelativeLayout) findViewById(R.id.rl_Pickupfood);
		rl_Pickupfood.setOnClickListener(this);

		ll_feecharge = (LinearLayout) findViewById(R.id.ll_feecharge);
		ll_feecharge.setOnClickListener(this);
		tv_feechargenum = (EditText) findViewById(R.id.tv_feechargenum);
		ll_starthours = (LinearLayout) findViewById(R.id.ll_starthours);
		ll_starthours.setOnClickListener(this);
		ll_endhours = (LinearLayout) findViewById(R.id.ll_endhours);
		ll_endhours.setOnClickListener(this);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		et_kitname =(EditText) findViewById(R.id.et_kitname);
		et_kitphone = (EditText) findViewById(R.id.et_kitphone);//联系电话暂时不用
		et_kitchenfeaturesone =(EditText) findViewById(R.id.et_kitchenfeaturesone);
		et_kitchenfeaturestwo = (EditText) findViewById(R.id.et_kitchenfeaturestwo);
		rb_distancefivekm = (RadioButton) findViewById(R.id.rb_distancefivekm);
		rb_distanceonekm = (RadioButton) findViewById(R.id.rb_distanceonekm);
		rb = (RadioButton) findViewById(R.id.rb);
		rg_pei = (RadioGroup) findViewById(R.id.rg_pei);
		rg_pei.setOnCheckedChangeListener(this);
		et_whatdistance = (EditText) findViewById(R.id.et_whatdistance);
		et_whatdistance.addTextChangedListener(textWatcher);
	}
	//获取详情接口
	private void ownerdetail(){
		// Sends the user id and token as JSON. A parsed reply goes to the handler as message 2 so
		// the form is filled there. A failure is only logged, which leaves dataDetail null, so a
		// later save would create a kitchen.
		JSONObject object = new JSONObject();
		object.put("userId", userid);//传递用户userid
		object.put("userToken", token);//传递用户token
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, "http://203.0.113.10/proxy/kitchen/ownerDetail.htm", object, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String jsonString) {
				Log.v(tag,jsonString);
				getOwnerDetailBeen = JSONObject.parseObject(jsonString, GetOwnerDetailBeen.class);
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = getOwnerDetailBeen;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String faileInfo) {
				Log.v(tag,faileInfo);
			}
		});
	}
	//创建厨房接口
	private void createkitchen(){
		// Uses the values collected by the save branch of onClick. byownerPrice is always "2", and
		// the reply goes to the handler as message 1.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userid);
		params.put("userToken", token);
		params.put("kitchen.name", kitname);
		params.put("kitchen.note",contentstory);	
		params.put("kitchen.feature",kitchenfeature);
		params.put("kitchen.city",city);
		params.put("kitchen.address",address);
		params.put("kitchen.byself",byself);
		params.put("kitchen.delivery",delivery);
		params.put("kitchen.timeFrom",starttime);
		params.put("kitchen.timeTo",endtime);
		params.put("kitchen.lat",lat);
		params.put("kitchen.lon",lon);
		params.put("kitchen.byownerPrice", "2");
		params.put("kitchen.hobbies",hobby);
		params.put("kitchen.deliveryDistance", deliveryDistance);
		// With new images chosen, kitchenImg is the first four patharray entries joined with no
		// separator.
		if(path!=null&&path.size()!=0){
			params.put("kitchenImg", patharray[0]+patharray[1]+patharray[2]+patharray[3]);
		}
		// Uploads the files in path together with the form parameters.
		MyHttpClient.getInstance().upLoadImage("http://203.0.113.10/proxy/kitchen/create.htm", path, params, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String jsonString) {
				createkitchenBeen = JSONObject.parseObject(jsonString, CreatekitchenBeen.class);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = createkitchenBeen;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String faileInfo) {
				ShowToast.show(mContent, faileInfo);
			}
		});
	}
	//更新厨房接口
		private void updatekitcheninfo(){
			// Sends the same fields as createkitchen, plus the loaded kitchen id and byowner fixed
			// at "1".
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("userToken", token);
			params.put("kitchen.id",detailid+"");
			params.put("kitchen.name", kitname);
			params.put("kitchen.note",contentstory);	
			params.put("kitchen.feature",kitchenfeature);
			params.put("kitchen.city",city);
			params.put("kitchen.address",address);
			params.put("kitchen.byself",byself);
			params.put("kitchen.delivery",delivery);
			params.put("kitchen.timeFrom",starttime);
			params.put("kitchen.timeTo",endtime);
			params.put("kitchen.lat",lat);
			params.put("kitchen.lon",lon);
			params.put("kitchen.byowner","1");
			params.put("kitchen.byownerPrice", "2");
			params.put("kitchen.hobbies",hobby);
			params.put("kitchen.deliveryDistance", deliveryDistance);
			// Resends at most the first four existing image names, joined with commas; a record
			// with five names sends the first four. The parameter is left out when the record had
			// no images.
			if(detailimagesplits!=null&&detailimagesplits.length!=0){
			if(detailimagesplits.length==1){
				params.put("kitchen.image", detailimagesplits[0]);
			}else if(detailimagesplits.length==2){
				params.put("kitchen.image", detailimagesplits[0]+","+detailimagesplits[1]);
			}else if(detailimagesplits.length==3){
				params.put("kitchen.image", detailimagesplits[0]+","+detailimagesplits[1]+","+detailimagesplits[2]);
			}else if(detailimagesplits.length>3){
				params.put("kitchen.image", detailimagesplits[0]+","+detailimagesplits[1]+","+detailimagesplits[2]+","+detailimagesplits[3]);
			}
			}
			
			if(path!=null&&path.size()!=0){
				params.put("kitchenImg", patharray[0]+patharray[1]+patharray[2]+patharray[3]);
			}
			MyHttpClient.getInstance().upLoadImage("http://203.0.113.10/proxy/kitchen/update.htm", path, params, new MyAsyncHttpResponseHandler() {
				
				// Unlike create, the reply is handled here rather than in the handler. A result of
				// 0 shows success and closes the screen; any other result shows the server
				// message.
				@Override
				public void onSuccess(String jsonString) {
					Log.v(tag,jsonString);
					CreatekitchenBeen updateBeen = JSONObject.parseObject(jsonString, CreatekitchenBeen.class);
					if(updateBeen.getResult()==0){
						ShowToast.show(mContent, "更新厨房成功~");
						finish();
					}else{
						ShowToast.show(mContent, updateBeen.getMsg());
					}
				}
				
				@Override
				public void onFailure(String faileInfo) {
					Log.v(tag,faileInfo);
					ShowToast.show(mContent, faileInfo);
				}
			});
		}
	/**
	 * Created on the main thread, so both network replies reach the views here.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Result 0 shows the server message, keeps the new id and closes the screen; any
				// other result only shows the message.
				createkitchenBeen = (CreatekitchenBeen) msg.obj;
				if(createkitchenBeen.getResult()==0){
					ShowToast.show(mContent, createkitchenBeen.getMsg());
					detailid1 = createkitchenBeen.getData().getId();
					finish();
				}else{
					ShowToast.show(mContent, createkitchenBeen.getMsg());
				}
				break;
			case 2:
				getOwnerDetailBeen = (GetOwnerDetailBeen) msg.obj;
				if(getOwnerDetailBeen.getResult()==0){
					Log.v(tag, getOwnerDetailBeen.getMsg());
					dataDetail= getOwnerDetailBeen.getData();
					// Only the first record is used, because ownerdetailtype becomes 1 after it is
					// applied.
					Iterator<GetOwnerDetailDataBeen> iter =dataDetail.iterator();
					while(iter.hasNext()){
		                GetOwnerDetailDataBeen s=iter.next();
		                if(ownerdetailtype==0){
		                    detailname = s.getName();
		                	detailid = s.getId();
		                	detailnote = s.getNote();
		                	detailimage = s.getImage();
		                	detailfeature = s.getFeature();
		                	detailcity = s.getCity();
		                	detailaddress = s.getAddress();
		                	detailbyself = s.getByself();
		                	detailbyowner = s.getByowner();
		                	detailbyownerPrice = s.getByownerPrice();
		                	detailtimeFrom = s.getTimeFrom();
		                	detailtimeTo = s.getTimeTo();
		                	detaildelivery = s.getDelivery();
		                	detailstatus = s.getStatus();	
		                	detailhobbies = s.getHobbies();	
		                	detaillat = s.getLat();	
		                	detaillon = s.getLon();	
		                	detailDeliveryDistance = s.getDeliveryDistance();
		                	// Copies the loaded values into the fields sent on save, so options
		                	// the user never touches keep their server values.
		                	delivery = detaildelivery+"";
		                	byself = detailbyself+"";
		                	lat = detaillat+"";
		                	lon = detaillon+"";
		                	hobby = detailhobbies;
		                	contentstory = detailnote;
		                	// The image string is split only when it is non-empty; otherwise
		                	// detailimagesplits stays null and update omits kitchen.image.
		                	if(detailimage!=null&&!detailimage.equals("")){
		                	detailimagesplits = detailimage.split(",");
		                	}
		                	// Fills the form, then saves the id and status to preferences.
		                	showView();
		                	savaid();
		                	ownerdetailtype=1;
		                	Log.v(tag, detailid+"");
		                }
		            }	
					
				}else{
					Log.v(tag, getOwnerDetailBeen.getMsg());
					ShowToast.show(mContent, getOwnerDetailBeen.getMsg());
				}
				break;
			
			default:
				break;
			}
		};
		// Fills the form only when a record with a non-zero id was loaded.
		private void showView() {
			String detailcookid="";
			if(!TextUtils.isEmpty(detailcookid)){
			}else{
				if(detailid!=0){
				   // Shows whichever pickup indicator matches detailbyself; the delivery block
				   // below also shows or hides the distance section in ll_gone.
				   if(detailbyself==0){
					   iv_Pickupfoodfalse.setVisibility(View.VISIBLE);
					   iv_Pickupfoodtrue.setVisibility(View.GONE);
				   }else{
					   iv_Pickupfoodfalse.setVisibility(View.GONE);
					   iv_Pickupfoodtrue.setVisibility(View.VISIBLE);
				   }
				  
				   if(detaildelivery==0){
					   iv_Providedeliveryfalse.setVisibility(View.VISIBLE);
					   iv_Providedeliverytrue.setVisibility(View.GONE);
					   ll_gone.setVisibility(View.GONE);					   
				   }else{
					   iv_Providedeliveryfalse.setVisibility(View.GONE);
					   iv_Providedeliverytrue.setVisibility(View.VISIBLE);
					   ll_gone.setVisibility(View.VISIBLE);
				   }
				
				et_kitname.setText(detailname);
				// The feature is stored as "first,second", the same format save builds. The first
				// part fills the first box, and the second box is filled only when a second part
				// exists.
				String[] detailfeaturesplit=detailfeature.split(",");
				et_kitchenfeaturesone.setText(detailfeaturesplit[0]);
				if(detailfeaturesplit.length!=1){
				et_kitchenfeaturestwo.setText(detailfeaturesplit[1]);
				}
				// The address uses the "street,unit" format that save builds with a comma.
				String[] detailaddresssplit=detailaddress.split(",");
					tv_city.setText(detailcity);
					et_village.setText(detailaddresssplit[0]);
					if(detailaddresssplit.length>1){
					et_housenum.setText(detailaddresssplit[1]);
					}
					// "0.5" and "1" select the preset buttons and lock the text box. Any other
					// value selects the custom button and shows the value in the box. Checking a
					// button also runs onCheckedChanged, which sets deliveryDistance for the
					// presets.
					if("0.5".equals(detailDeliveryDistance)){
						rb_distancefivekm.setChecked(true);
						et_whatdistance.setEnabled(false);
					}else if("1".equals(detailDeliveryDistance)){
						rb_distanceonekm.setChecked(true);
						et_whatdistance.setEnabled(false);
					}else{
						rb.setChecked(true);
						et_whatdistance.setEnabled(true);
						et_whatdistance.setText(detailDeliveryDistance);
					}
					tv_starttime.setText(detailtimeFrom);
					tv_endtime.setText(detailtimeTo);
					
				}
			}
			
		};
		// Writes kitchenid and kitchenstatus into the same "id" preference file that holds userid
		// and token.
		private void savaid() {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("kitchenid",detailid).commit();
			editor.putInt("kitchenstatus",detailstatus).commit();
		}
	};
	/**
	 * Shows a full-screen, focusable list popup; mode i chooses both the list contents and what a
	 * tap changes.
	 */
	private void popupwindow(final View view,final int i) {
		final View contentView = LayoutInflater.from(getApplication()).inflate(R.layout.pupwin, null);
		final ListView lv = (ListView) contentView.findViewById(R.id.lv);
		if(i == 0){
			lv.setAdapter(new ArrayAdapter<String>(getApplication(),R.layout.lv_pupwin, R.id.textview_lv,city1));
		}else if(i==1){
			lv.setAdapter(new ArrayAdapter<String>(getApplication(),R.layout.lv_pupwin, R.id.textview_lv,num));
		}else if(i==2){
			lv.setAdapter(new ArrayAdapter<String>(getApplication(),R.layout.lv_pupwin, R.id.textview_lv,time));
		}else if(i==3){
			lv.setAdapter(new ArrayAdapter<String>(getApplication(),R.layout.lv_pupwin, R.id.textview_lv,time));
		}
		// The popup is focusable and the touch interceptor returns false, so touches reach the
		// list.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white2));
		popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, i, i);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				TextView textview_lv = (TextView) itemView.findViewById(R.id.textview_lv);
				if(i==0){
					tv_city.setText(textview_lv.getText()+"");
					popupWindow.dismiss();
				}else if(i==1){
					tv_feechargenum.setText(textview_lv.getText()+"");
					popupWindow.dismiss();
				}else if(i==2){
					// The opening hour is accepted only if its position is before the current
					// closing hour's position. For example, "10:00" (3) before "18:00" (11) is
					// accepted. Otherwise a toast is shown and the old value stays.
					if(listStr.indexOf(textview_lv.getText()+"")>=listStr.indexOf(tv_endtime.getText().toString())){
						ShowToast.show(mContent, "请选择正确的营业时间");
					}else{
						tv_starttime.setText(textview_lv.getText()+"");
					}
					
					popupWindow.dismiss();
				}else if(i==3){
					// The closing hour must come after the opening hour by list position. The
					// popup closes whether or not the choice was accepted.
					if(listStr.indexOf(textview_lv.getText()+"")<=listStr.indexOf(tv_starttime.getText().toString())){
						ShowToast.show(mContent, "请选择正确的营业时间");
					}else{
						tv_endtime.setText(textview_lv.getText()+"");
					}
					
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Kitchen name, read from the text box when save is pressed.
	 */
	private String kitname;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each option has two images, and the visible one shows its state. Tapping one swaps them
		// and sets the flag to match: byself is "1" while the true image is shown.
		case R.id.iv_Pickupfoodfalse:
			byself="1";
			iv_Pickupfoodtrue.setVisibility(View.VISIBLE);
			iv_Pickupfoodfalse.setVisibility(View.GONE);//消失
			break;
		case R.id.iv_Pickupfoodtrue:
			byself="0";
			iv_Pickupfoodtrue.setVisibility(View.GONE);//消失
			iv_Pickupfoodfalse.setVisibility(View.VISIBLE);
			break;
		//是否提供外卖
		case R.id.iv_Providedeliveryfalse:
			// Turning delivery on also reveals the distance section, and turning it off hides it.
			delivery="1";
			iv_Providedeliverytrue.setVisibility(View.VISIBLE);
			iv_Providedeliveryfalse.setVisibility(View.GONE);//消失
			ll_gone.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_Providedeliverytrue:
			delivery="0";
			iv_Providedeliverytrue.setVisibility(View.GONE);//消失
			iv_Providedeliveryfalse.setVisibility(View.VISIBLE);
			ll_gone.setVisibility(View.GONE);
			break;
		
		//送餐距离部分
		case R.id.rb:
			et_whatdistance.setEnabled(true);
			break;
		// The labels mirror the radio buttons: they check the matching button, set the preset
		// distance and lock or unlock the text box.
		case R.id.tvp1:
			rb_distancefivekm.setChecked(true);
			deliveryDistance="0.5";
			et_whatdistance.setEnabled(false);
			break;
		case R.id.tvp2:
			rb_distanceonekm.setChecked(true);
			deliveryDistance="1";
			et_whatdistance.setEnabled(false);
			break;
		case R.id.tvp3:
			et_whatdistance.setEnabled(true);
			rb.setChecked(true);
			
			break;
		
		// The field i records the popup mode before the popup is opened.
		case R.id.ll_starthours:
			i=2;
			popupwindow(v, i);
			break;
		case R.id.ll_endhours:
			i=3;
			popupwindow(v, i);
			break;
		
		// Passes the current image string. This screen is started without a result, so nothing
		// from it comes back through onActivityResult.
		case R.id.rl_kitchenpic:
			Intent intent4 = new Intent(mContent,KitchenPictureActivity.class);
			intent4.putExtra("detailimage", detailimage);
			startActivity(intent4);
			break;
		// Passes the current note and hobbies. The result returns through onActivityResult as
		// hobby3 and contentstory3.
		case R.id.rl_kitchenstory:
			Intent intent5 = new Intent(mContent,KitchenStoryActivity.class);
			intent5.putExtra("detailnote", detailnote);
			intent5.putExtra("detailhobbies", detailhobbies);
			intent5.putExtra("id", "1");
			startActivityForResult(intent5, REQUEST_CODE);
			break;
		case R.id.rl_city:
			i=0;
			popupwindow(v, i);
			break;
		// The street is chosen on the map screen. The city passed is the field set on the last
		// save, so it is null before any save.
		case R.id.ll_village://选择街道
			Intent intent2 = new Intent();
			intent2.setClass(EditKitchenInfoActivity.this, MapActivity.class);
			intent2.putExtra("city",city);
			startActivityForResult(intent2, REQUEST_CODE);
			break;
		case R.id.et_village://选择街道
			Intent intent3 = new Intent();
			intent3.setClass(EditKitchenInfoActivity.this, MapActivity.class);
			intent3.putExtra("city",city);
			startActivityForResult(intent3, REQUEST_CODE);
			
			break;
		case R.id.tv_right:
			//状态为1或2时不能编辑厨房
			if(detailstatus==1||detailstatus==2){
				ShowToast.show(mContent, "暂时不能编辑厨房");
			}else{
			// The custom distance is read only at save time; the preset buttons set
			// deliveryDistance when they are checked.
			if(rb.isChecked()){
				deliveryDistance = et_whatdistance.getText().toString().trim();
			}
			kitname = et_kitname.getText().toString().trim();
			kitchenfeaturesone =et_kitchenfeaturesone.getText().toString().trim();
			kitchenfeaturestwo =et_kitchenfeaturestwo.getText().toString().trim();
			// Joins features and address with commas, matching the split used in showView.
			kitchenfeature = kitchenfeaturesone+","+kitchenfeaturestwo;
			city = tv_city.getText().toString().trim();
			village= et_village.getText().toString().trim();
			housenum= et_housenum.getText().toString().trim();
			address = village+","+housenum;
			starttime = tv_starttime.getText().toString().trim();
			endtime = tv_endtime.getText().toString().trim();
			// Checks run in order and stop at the first failure: name, both features, a city that
			// is not the placeholder, street, unit, at least one dining option, then closing after
			// opening.
			if(kitname==null||"".equals(kitname)){
				ShowToast.show(mContent, "请输入厨房名称");
			}else{
				if(kitchenfeaturesone==null||kitchenfeaturesone.equals("")){
					ShowToast.show(mContent, "请输入厨房特色");
				}else{
					if(kitchenfeaturestwo==null||kitchenfeaturestwo.equals("")){
						ShowToast.show(mContent, "请输入厨房特色");
					}else{
						if(city==null||city.equals("")||city.equals("请选择城市")){
							ShowToast.show(mContent, "请输入城市");
						}else{
							if(village==null||village.equals("")||village.equals("填写街道/小区/楼栋")){
								ShowToast.show(mContent, "请输入城市地址");
							}else{
								if(housenum==null||housenum.equals("")||housenum.equals("填写单元/门牌号等详细信息")){
									ShowToast.show(mContent, "请输入详细地址");
								}else{
									// Both "false" images being visible means neither pickup nor
									// delivery is on.
									if(iv_Pickupfoodfalse.getVisibility()==View.VISIBLE&&iv_Providedeliveryfalse.getVisibility()==View.VISIBLE){
										ShowToast.show(mContent, "至少选择一种就餐方式");
									}else{
										if(listStr.indexOf(tv_endtime.getText().toString())<=listStr.indexOf(tv_starttime.getText().toString())){
											ShowToast.show(mContent, "请选择正确的营业时间");
										}else{
											// Creates a kitchen if no detail record was loaded;
											// otherwise updates the loaded one.
											if(dataDetail==null||dataDetail.size()<1){
												createkitchen();
											}else{
												updatekitcheninfo();
											}
										}
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);  
	        // Map and story results share REQUEST_CODE. A "name" extra means a map result, whose
	        // lat and lon replace the stored location; a "hobby3" extra means a story result.
	        if(requestCode==REQUEST_CODE){  
	            if(resultCode==RESULT_OK){ 
	            if(data.getStringExtra("name")!=null){
	            	String name=data.getStringExtra("name");
					lat=data.getStringExtra("lat");
					lon=data.getStringExtra("lon");
					et_village.setText(name);
	            }if(data.getStringExtra("hobby3")!=null){
	            	hobby=data.getStringExtra("hobby3");
	            	contentstory=data.getStringExtra("contentstory3");
	            	}                 
	            }  
	        }
	}
	@Override
	protected void onResume() {
		// Non-empty hobby2 and story2 values override hobby and contentstory on every resume. The
		// detail reply can overwrite them again if it arrives later.
		preferences1 = getSharedPreferences("hobby1", Context.MODE_PRIVATE);
		preferences2 = getSharedPreferences("story1", Context.MODE_PRIVATE);
		if(preferences1.getString("hobby2","")!=null&&!"".equals(preferences1.getString("hobby2",""))){
			hobby = preferences1.getString("hobby2","");
		}if(preferences2.getString("story2","")!=null&&!"".equals(preferences2.getString("story2",""))){
			contentstory = preferences2.getString("story2","");
		}
		
		super.onResume();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_distancefivekm:
			rb_distancefivekm.setChecked(true);
			deliveryDistance="0.5";
			et_whatdistance.setEnabled(false);
			break;
		case R.id.rb_distanceonekm:
			rb_distanceonekm.setChecked(true);
			deliveryDistance="1";
			et_whatdistance.setEnabled(false);
			break;
		case R.id.rb:
			et_whatdistance.setEnabled(true);
			break;

		default:
			break;
		}
	}
	//监听内容改变的过滤器
			TextWatcher textWatcher = new TextWatcher() {
				private int editEnd;
				// 监听内容改变之前调用的方法
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				//在监听内容改变的时候调用的方法
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(start>1){
					int num = Integer.parseInt(s.toString());
					if(num>MAX_NUM){
						et_whatdistance.setText(String.valueOf(MAX_NUM));
					}else if(num < MIN_NUM){
						String.valueOf(MIN_NUM);
					}
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					 // Text that is not a number leaves markVal at 0, so nothing changes. Typing
					 // "15" is replaced with "10" and the cursor is put back at its earlier
					 // position. That setText runs the watcher again, but 10 is not above MAX_NUM,
					 // so it stops there.
					 editEnd = et_whatdistance.getSelectionEnd(); // 这里获取光标的结束位置
					 if(s != null && !s.equals("")){ // 这里对输入的内容进行判空
						 int markVal = 0; // 定义一个记录当前输入值的变量
						  try{
							  markVal = Integer.parseInt(s.toString()); // 识别并获取输入内容的数值
						  }catch(NumberFormatException nfe){
						  }
						  // 判断当前数值是否大于最大限制
						  if(markVal > MAX_NUM){
							  et_whatdistance.setText(String.valueOf(MAX_NUM)); // 让它显示最大值
							  et_whatdistance.setSelection(editEnd); // 恢复光标位置
						  }
					 }
				}
			};
	

}
