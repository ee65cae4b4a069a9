/*
 * Runs the owner's home screen. onCreate registers for push, reads the stored kitchen id and
 * status, shows a loading dialog and checks the app version. It then starts the map with location
 * tracking and sends two asynchronous POSTs, for home statistics and kitchen detail, using the
 * userid and token taken from the launching Intent. Every network reply is parsed and passed to
 * the shared handler under a what code: 1 for home counts, 2 for kitchen detail, 3 for the
 * version. The UI therefore changes on the main thread. The open/close switch records which action
 * was chosen and fetches the kitchen detail again, and that reply then sends the open or close
 * request. A differing server version offers an APK download on a worker thread, followed by the
 * system installer.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.garvotia.Owner.Been.AppInfo;
import com.garvotia.Owner.Been.GetOwnerDetailBeen;
import com.garvotia.Owner.Been.GetOwnerDetailDataBeen;
import com.garvotia.Owner.Been.HomeInfoBeen;
import com.garvotia.Owner.Been.HomeInfoDataBeen;
import com.garvotia.Owner.Been.Versiondata;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.EventBusUtils;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Suppresses the lint warning for the anonymous Handler subclass below, which holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,LocationSource,AMapLocationListener,DialogInterface.OnClickListener {
	protected static final String tag = "MainActivity";
	private LinearLayout ll_allorder_activitymain,ll_friendevaluation,ll_dodishes,ll_ordertoder,ll_tomorroworder,ll_myincome,ll_managementdishes,ll_editkitchen,ll_setting,ll_turnover;
	/**
	 * userid and token come from the launching Intent's extras and go into every request body;
	 * upVersion keeps the server version last compared.
	 */
	private String userid,token,upVersion;
	private RadioGroup group;
	/**
	 * sharedPreferences is the "Location" file holding lat and long, sharedAdd is the "Add" file
	 * holding the kitchen address, and sharedPreferences1 is the "id" file holding kitchenid and
	 * kitchenstatus.
	 */
	private SharedPreferences sharedPreferences,sharedAdd,sharedPreferences1;
	private SharedPreferences.Editor editorAdd;
	private HomeInfoBeen homeInfoBeen;
	private TextView tv_dodishes_home,tv_todayorder_home,tv_tomorrow_home,tv_todayprice_home,tv_setupshop_main;
	private HomeInfoDataBeen data;
	private String lat, lon,version;
	private GetOwnerDetailBeen getOwnerDetailBeen;
	private RadioButton rb_kai,rb_guan;
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Starts as the stored status, or 100 when nothing was stored, and is replaced by each
	 * EventBus event.
	 */
	private int kitchenstatus;
	/**
	 * Status and id of the last kitchen entry in the most recent detail reply.
	 */
	private int statusMain,detailsid;
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views; each message's what selects the reply type.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
				case 1:
					
					homeInfoBeen = (HomeInfoBeen) msg.obj;
					// A result of 0 marks success; any other result leaves the home counts
					// unchanged without a message.
					if (homeInfoBeen.getResult() == 0) {
						Log.v("MainActivity", homeInfoBeen.getMsg());
						data = homeInfoBeen.getData();
						showinfo();
					}
					break;
				case 2:
					
					getOwnerDetailBeen = (GetOwnerDetailBeen) msg.obj;
					if (getOwnerDetailBeen.getResult() == 0) {
						Log.v("MainActivity", getOwnerDetailBeen.getMsg());
						List<GetOwnerDetailDataBeen> dataDetail = getOwnerDetailBeen.getData();
						// Each entry overwrites statusMain, detailsid, the stored address and the
						// stored id/status, so with several entries the last one wins, and the
						// open or close request is sent once per entry.
						Iterator<GetOwnerDetailDataBeen> iter = dataDetail.iterator();
						while (iter.hasNext()) {
							GetOwnerDetailDataBeen detail = iter.next();
					         statusMain = detail.getStatus();
					         detailsid= detail.getId();
					         editorAdd.putString("Add", detail.getAddress()).commit();
					         sharedPreferences1.edit().putInt("kitchenid", detailsid).putInt("kitchenstatus", statusMain).commit();
					        // stoptype is set by the radio group just before it refetches the
					        // detail, so the request carries the kitchen id just received; 0, the
					        // initial value, sends no request.
					        if(stoptype==1){
					        	openstop(detailsid);
					        }else if(stoptype==2){
					        	closestop(detailsid);
					        }
					         // Statuses 0 and 3 hide the open/close switch and show the setup
					         // banner, and 3 also sets its text; statuses 1 and 2 show the switch;
					         // any other value leaves both views as they are.
					         if (statusMain == 0) {
					        	 tv_setupshop_main.setVisibility(View.VISIBLE);
					        	 group.setVisibility(View.GONE);
					         }else
					        	 if (statusMain == 3) {
						        	tv_setupshop_main.setText("审核中~"); 
						        	tv_setupshop_main.setVisibility(View.VISIBLE);
						        	group.setVisibility(View.GONE);
								}else{
						        	 if (statusMain == 1) {
						        		 tv_setupshop_main.setVisibility(View.GONE);
						        		 group.setVisibility(View.VISIBLE);
						        	 }else{
										if (statusMain == 2) {
											tv_setupshop_main.setVisibility(View.GONE);
											group.setVisibility(View.VISIBLE);
										}
									}
								} 
							}
						} else {
							// A non-zero result is both logged and shown to the user with the
							// server's message.
							Log.v("MainActivity", getOwnerDetailBeen.getMsg());
							ShowToast.show(mContent, getOwnerDetailBeen.getMsg());
						}
						break;
					case 3 :
	                    versiondata = (Versiondata) msg.obj ;
	                    // The prompt appears whenever the local and server version strings differ.
	                    if (getUpVersion()){
	                        showUpdateDialog();
	                    }	
	                    break ;
					default:
						break;
				}
			   super.handleMessage(msg);

		}
		
		
		// Reads the data field set just before in case 1; each number is concatenated to a String
		// so setText receives text rather than an int, which it would treat as a resource id.
		private void showinfo() {
			tv_dodishes_home.setText(data.getMenuCount()+"");
			tv_tomorrow_home.setText(data.getTomorrowOrderCount()+"");
			tv_todayorder_home.setText(data.getOrderCount()+"");
			tv_todayprice_home.setText(data.getTurnover()+"");
		}
	};
	private int stoptype=0;
	private Versiondata versiondata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Created here so the list is non-null from the start.
		mlistAppInfo = new ArrayList<AppInfo>();
		PushAgent mPushAgent = PushAgent.getInstance(mContent);
		mPushAgent.enable();
		UmengRegistrar.getRegistrationId(this);
		sharedPreferences1 = getSharedPreferences("id", MODE_PRIVATE);
		 // The default of 100 distinguishes "never stored" from real statuses; the kitchenid read
		 // on the next line is discarded.
		 kitchenstatus = sharedPreferences1.getInt("kitchenstatus", 100);
		sharedPreferences1.getInt("kitchenid", 100);
		sharedPreferences = getSharedPreferences("Location",MODE_PRIVATE);
		// The loading dialog is dismissed in getHomeInfo's callbacks, on success and on failure.
		showDialog();
		getVersion();
		 sharedAdd = getSharedPreferences("Add", MODE_PRIVATE);
		editorAdd = sharedAdd.edit();
		userid = getIntent().getStringExtra("userid");
		token = getIntent().getStringExtra("token");
		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive its onCreate with the saved state before init() calls getMap.
		mapView.onCreate(savedInstanceState);
		init();
		initview();
		getHomeInfo();
		ownerdetail();
		// Lets onEventMainThread receive EventBusUtils events; the matching unregister is in
		// onDestroy.
		EventBus.getDefault().register(this);
	}
/**
 * The request is sent before the local version name is read, which still works because its reply
 * reaches getUpVersion through the main-thread handler, and that handler cannot run until onCreate
 * returns.
 */
private void getVersion(){
	getHttpVersion();
	 version = getVersionName();
}
    /**
     * Compares strings for inequality only, so a local "1.2" against a server "1.1" also returns
     * true.
     */
    private boolean getUpVersion(){
    	upVersion = versiondata.getData().getAndroid_owner_version();
    	if (!version.equals(upVersion)) {
    		return true;
		}
    	
    	return false;
    	
    }
	/**
	 * Sends an empty JSON body; the parsed Versiondata is forwarded with what 3 rather than used
	 * on the callback thread.
	 */
	private void getHttpVersion(){
		JSONObject json = new JSONObject();
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,"http://203.0.113.10/proxy/app/version.htm",json, new MyAsyncHttpResponseHandler(){
			 @Override
             public void onSuccess(String jsonString) {
             Log.v("tagg", jsonString) ;
             versiondata = JSON.parseObject(jsonString, Versiondata.class);
             Message msg = Message.obtain() ;
             msg.what = 3 ;
             msg.obj = versiondata ;
             handler.sendMessage(msg) ;
			 }
			     @Override
             public void onFailure(String faileInfo) {
             Log.v("tagg", faileInfo) ;
             }
		});
	}
   /**
    * The positive button is handled by this activity's DialogInterface.onClick; the negative
    * button has no listener and only closes the dialog.
    */
   private void showUpdateDialog(){
	   AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
	   builder.setTitle("有新版本可以更新") ;
	   builder.setMessage("请升级app至版本"+versiondata.getData().getAndroid_owner_version()+"\n取消后可在应用市场更新！");
	   builder.setPositiveButton("立即更新",this);
	   builder.setNegativeButton("暂不更新",null);
	   builder.create().show();
   }
	/**
	 * 下载用到的变量
	 */
	private ProgressDialog pBar;
	int process=0;
	int length=0;
	private List<AppInfo> mlistAppInfo = null;
   @Override
   public void onClick(DialogInterface dialog, int which) {
	   switch (which) {
	   case DialogInterface.BUTTON_POSITIVE :
		   downFile(versiondata.getData().getAndroid_owner_url());            
		   break;
	   default:
		   break;
}
   }
private void downFile(final String url) {
	 // The progress dialog is created and shown on the calling thread, before the worker thread
	 // starts.
	 pBar = new ProgressDialog(this);
	 pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	 pBar.setTitle("正在下载");
	 pBar.setMessage("请稍候...");
	 pBar.setProgress(0);
	 pBar.show();
    // The blocking HTTP GET and the file writes run on their own thread, because Android does not
    // allow network access on the main thread.
    new Thread() {
       @Override
       public void run() {
 HttpClient client = new DefaultHttpClient();
 HttpGet get = new HttpGet(url);
  HttpResponse response;
try {
response = client.execute(get);
 HttpEntity entity = response.getEntity();
  //下载文件总大小
 int length = (int) entity.getContentLength();
 // The content length becomes the progress maximum; it is -1 when the response gives no length.
 pBar.setMax(length);
 InputStream is = entity.getContent();
FileOutputStream fileOutputStream = null;
try {
if (is != null) {
// Always writes Owner.apk at the root of external storage, replacing any earlier copy; update()
// opens this same path.
File file = new File(Environment.getExternalStorageDirectory(),"Owner.apk");
fileOutputStream = new FileOutputStream(file);
byte[] buf = new byte[1024];
int ch = -1;
//下载的进度
int process = 0;
// Reads at most 1024 bytes per pass, and progress adds the count actually read, so three full
// reads followed by one of 200 bytes give 3272.
while ((ch = is.read(buf)) != -1) {
fileOutputStream.write(buf, 0, ch);
process += ch;
 pBar.setProgress(process);

  }
}
//将缓存的数据全部写到文件
 fileOutputStream.flush();
} finally {
 // The finally block closes both streams even when a read or write throws; the exception still
 // reaches the outer catch and leads to downFailed.
 if (fileOutputStream != null) {
fileOutputStream.close();
}
 if (is != null) {
is.close();
}
}
  //下载完成后，自动安装应用程序
down();
} catch (ClientProtocolException e) {
e.printStackTrace();
downFailed(e.toString());
} catch (IOException e) {
e.printStackTrace();
downFailed(e.toString());
}
 }
}.start();
}
/**
* @Desc   下载完成后，自动安装应用程序
 */
void down(){
 // Posted to the handler so the dialog and the installer activity are used from the main thread,
 // not from the download thread.
 handler.post(new Runnable(){
     @Override
    public void run() {
        pBar.cancel();
        update();
    }
});
}
/**
* @Desc   下载失败时，关掉进度框并提示
 */
void downFailed(final String info){
 // Also posted to the main thread so the dialog is cancelled and the toast shown from there.
 handler.post(new Runnable(){
     @Override
    public void run() {
        pBar.cancel();
        ShowToast.show(mContent, info);
    }
});
}
private void update(){
     // ACTION_VIEW with the APK MIME type passes the downloaded file to the system package
     // installer.
     Intent intent = new Intent(Intent.ACTION_VIEW); 
     intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"Owner.apk")), "application/vnd.android.package-archive"); 
     startActivity(intent); 
}
	private void init() {
		// The null check makes map setup run only once; the camera zooms to level 17 before the
		// location layer is set up.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			setUpMap();
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// With this activity as LocationSource and the my-location layer enabled, the map calls
		// activate to start fixes and deactivate to stop them.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
	}

	private AMapLocationClientOption mLocationOption;

	/**
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// mListener is null after deactivate, so fixes that arrive later are ignored.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

				lat = amapLocation.getLatitude()+"";

				lon = amapLocation.getLongitude()+"";

				// Stores the coordinates as decimal strings under "long" and "lat"; each put is
				// committed separately.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("long", lon).commit();
				editor.putString("lat", lat).commit();

			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);

			}
		}
	}

	public AMapLocationClient mlocationClient = null;

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is stored on every call, but a client is built and started only when none
		// exists; fixes then arrive in onLocationChanged.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Also called from onPause; the client is stopped, destroyed and set to null so the next
		// activate builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	/**
	 * EventBus delivers to this method on the main thread; only status 3 changes the banner text,
	 * and other values are just stored.
	 */
	public void onEventMainThread(EventBusUtils event){
		kitchenstatus = event.getKitchenstatus();
		if (kitchenstatus==3) {
			tv_setupshop_main.setText("审核中");
		}
	}
	boolean isFirstLoc = true;
	/**
	 * Called from onCreate and on every switch change; the parsed reply goes to the handler as
	 * what 2, while a failure only logs and toasts.
	 */
	private void ownerdetail() {
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/kitchen/ownerDetail.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v("MainActivity", jsonString);
						getOwnerDetailBeen = JSONObject.parseObject(jsonString,
								GetOwnerDetailBeen.class);
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = getOwnerDetailBeen;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v("MainActivity", faileInfo);
						ShowToast.show(mContent, faileInfo);
					}
				});
	}

	/**
	 * Sent once from onCreate; both callbacks dismiss the loading dialog that onCreate showed.
	 */
	private void getHomeInfo() {
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/owner/getHomeInfo.htm", json,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						Log.v("MainActivity", jsonString);
						homeInfoBeen = JSONObject.parseObject(jsonString,
								HomeInfoBeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = homeInfoBeen;
						handler.sendMessage(msg);
						disMissDialog();
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v("MainActivity", faileInfo);
						disMissDialog();
						ShowToast.show(mContent, faileInfo);
					}
				});
	}
	
	/**
	 * Handler cases 1 and 2 write to these views, so they are bound here during onCreate, before
	 * any reply is processed.
	 */
	private void initview() {
		ll_allorder_activitymain = (LinearLayout) findViewById(R.id.ll_allorder_activitymain);
		ll_allorder_activitymain.setOnClickListener(this);
		ll_dodishes = (LinearLayout) findViewById(R.id.ll_dodishes);
		ll_dodishes.setOnClickListener(this);
		ll_ordertoder = (LinearLayout) findViewById(R.id.ll_ordertoder);
		ll_ordertoder.setOnClickListener(this);
		ll_tomorroworder = (LinearLayout) findViewById(R.id.ll_tomorroworder);
		ll_tomorroworder.setOnClickListener(this);
		ll_myincome = (LinearLayout) findViewById(R.id.ll_myincome);
		ll_myincome.setOnClickListener(this);
		ll_friendevaluation = (LinearLayout) findViewById(R.id.ll_friendevaluation);
		ll_friendevaluation.setOnClickListener(this);
		ll_editkitchen = (LinearLayout) findViewById(R.id.ll_editkitchen);
		ll_editkitchen.setOnClickListener(this);
		ll_managementdishes = (LinearLayout) findViewById(R.id.ll_managementdishes);
		ll_managementdishes.setOnClickListener(this);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		ll_setting.setOnClickListener(this);
		ll_turnover = (LinearLayout) findViewById(R.id.ll_turnover);
		ll_turnover.setOnClickListener(this);
		tv_dodishes_home = (TextView) findViewById(R.id.tv_dodishes_home);
		tv_todayorder_home = (TextView) findViewById(R.id.tv_todayorder_home);
		tv_tomorrow_home = (TextView) findViewById(R.id.tv_tomorrow_home);
		tv_todayprice_home = (TextView) findViewById(R.id.tv_todayprice_home);
		TextView tv_message_main = (TextView) findViewById(R.id.tv_message_main);
		tv_message_main.setOnClickListener(this);
		tv_setupshop_main = (TextView) findViewById(R.id.tv_setupshop_main);
		tv_setupshop_main.setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.rg_kaiguan);
		group.setOnCheckedChangeListener(this);
		rb_kai = (RadioButton) findViewById(R.id.rb_kai);
		rb_guan = (RadioButton) findViewById(R.id.rb_guan);
		
	}

	/**
	 * Sends the kitchen id with the credentials; the toast shows the success text when result is 0
	 * and the server's msg otherwise.
	 */
	private void openstop(int detailsid ) {
		Log.v(tag, detailsid+"");
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		json.put("kitchenId", detailsid);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, "http://203.0.113.10/proxy/kitchen/open.htm", json, new MyAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String jsonString) {
				Log.v(tag, jsonString);
				JSONObject answer = JSONObject.parseObject(jsonString);
				ShowToast.show(mContent, answer.getIntValue("result") == 0 ? "开店成功" : answer.getString("msg"));
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(tag, faileInfo);
				ShowToast.show(mContent, faileInfo);
			}
		});
	}

	/**
	 * 关店
	 */
	public void closestop(int detailsid){
		// Builds the same body as openstop and handles the reply the same way, but posts to the
		// close endpoint.
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		json.put("kitchenId", detailsid);
		MyHttpClient.getInstance().postAsyncHttpClient(mContent, "http://203.0.113.10/proxy/kitchen/close.htm", json, new MyAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String jsonString) {
				Log.v(tag, jsonString);
				JSONObject answer = JSONObject.parseObject(jsonString);
				ShowToast.show(mContent, answer.getIntValue("result") == 0 ? "关店成功" : answer.getString("msg"));
			}

			@Override
			public void onFailure(String faileInfo) {
				Log.v(tag, faileInfo);
				ShowToast.show(mContent, faileInfo);
			}
		});
	}
	@Override
	public void onClick(View v) {

		// Three order screens receive an "index" extra of 1, 2 or 3; the kitchen editor receives
		// the userid and token; the others open with no extras.
		switch (v.getId()) {
		case R.id.tv_setupshop_main :
			//前去店铺认证界面
			startActivity(ShopCourseActivity.class);
			break;
		case R.id.tv_message_main:
			startActivity(MessageActivity.class);
			break;
		case R.id.ll_dodishes:
			Intent intent20 = new Intent();
			intent20.putExtra("index", 1);
			intent20.setClass(mContent, OrderDishActivity.class);
			startActivity(intent20);
			break;
		case R.id.ll_ordertoder:
			Intent intent21 = new Intent();
			intent21.putExtra("index", 2);
			intent21.setClass(mContent, OrderActivity.class);
			startActivity(intent21);
			break;
		case R.id.ll_tomorroworder:
			Intent intent22 = new Intent();
			intent22.putExtra("index", 3);
			intent22.setClass(mContent, OrderTomorrowActivity.class);
			startActivity(intent22);
			break;
		case R.id.ll_turnover:
			Intent intent32 = new Intent(mContent, TurnOverActivity.class);
			startActivity(intent32);
			break;
		case R.id.ll_allorder_activitymain:
			startActivity(AllOrderActivity.class);
			break;
		case R.id.ll_myincome:
			startActivity(MyIncomeActivity.class);
			break;
		case R.id.ll_friendevaluation:
			Intent intent2 = new Intent(mContent, FriendEvaluationActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_editkitchen:
			Intent editIntent = new Intent(mContent,EditkitchenActivity.class);
			editIntent.putExtra("userid", userid);
			editIntent.putExtra("token", token);
			startActivity(editIntent);
			break;
		case R.id.ll_managementdishes:
			Intent intent = new Intent(mContent, ManagementDishesActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_setting:
			startActivity(SettingActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Does not open or close the kitchen directly: it records the action and refetches the
		// detail, so handler case 2 sends the request with the current kitchen id.
		switch (checkedId) {
		case R.id.rb_kai:
		
			stoptype = 1;
			ownerdetail();
			break;
		case R.id.rb_guan:
		
			stoptype = 2;
			ownerdetail();
			break;

		default:
			break;
		}
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each lifecycle callback forwarded to it by hand.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while the screen is not visible.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters before the map is destroyed so no event reaches this activity after it is
		// gone.
		EventBus.getDefault().unregister(this);
		mapView.onDestroy();
	}

}
