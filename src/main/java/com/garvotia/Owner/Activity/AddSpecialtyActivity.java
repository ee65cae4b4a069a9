/*
 * Lets a kitchen owner create a new dish or edit an existing one. onCreate reads the dish fields
 * from the launching Intent and the session values (userid, token, kitchenid) from the "id"
 * SharedPreferences, and builds the form only when kitchenid is at least 1. A non-empty
 * disherimage marks edit mode: initview prefills the form from it and onClick then sends an update
 * instead of a create. onClick keeps the staple and taste choices in stapleTag and spicyTag, and
 * it starts TakePhotoActivity to pick a picture. onActivityResult stores the first picture's file
 * URI in pathone, which createdishes requires and updatadishes uploads when present.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.Imagelooder;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClientParams;
import com.garvotia.Owner.Utils.ShowToast;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

	/*
	 * 特色菜界面
	 */
public class AddSpecialtyActivity extends BaseActivity implements View.OnClickListener{

		private static final String tag="AddSpecialtyActivity";
		/**
		 * Log tag used only by the update request's callbacks; creation logs under tag.
		 */
		private static final String tag1="updatadishes";
		/**
		 * Bounds applied by the two TextWatchers: a parsed value above 99 is replaced with "99" in
		 * the stock or price field.
		 */
		private static final int MIN_NUM=0;
		private static final int MAX_NUM=99;
		
		/**
		 * Chooses only the title: 1 shows the add title, and any other value, including the
		 * missing-extra default 0, shows the edit title.
		 */
		private int num;
		/**
		 * Passed through unchanged to the server as menu.category.
		 */
		private int category;
		
		/**
		 * Filled from the trimmed EditText contents when save is pressed; path holds the most
		 * recently picked photo as a decoded file URI.
		 */
		private String name,price,stocknum,note,featureone,featuretwo,path;
		private String dishername,disherprice,dishersurplus,dishernote,dishertaste,disherimage,disherstaple,disherfeature;
		/**
		 * featur is the one or two features joined with a comma at save time; disherstatus is
		 * resent unchanged on update.
		 */
		private String disherid,featur,disherstatus;
		/**
		 * pathone is set only by onActivityResult for the first picture; date is the device's
		 * local date in yyyy-MM-dd, taken at save time.
		 */
		private String userid,token,pathone,pathtwo,paththree,date;
		private int kitchenid;

		private TextView tv_notspicy,tv_mildspicy,tv_spicy,tv_extraspicy;
		private HashMap<String,File> files;
		/**
		 * Set to 1, 2 or 3 by the picture that was tapped and reused as the request code for
		 * TakePhotoActivity.
		 */
		private int iv_addpiccase;//点击添加图片按键是第几个
		private ImageView iv_addpicone,iv_addpictwo,iv_addpicthree,iv_stapleclose,iv_stapleopen;
		private RelativeLayout rl_staple;
		/**
		 * Sent as a string, and always matches which of the two staple icons is visible.
		 */
		private String stapleTag="0";//0代表非主食，1代表主食
		/**
		 * 0 means no taste chosen yet, and save refuses it; 1 to 4 match the four taste buttons
		 * from not spicy to extra spicy.
		 */
		private int spicyTag=0;
		private EditText et_name,et_price,et_stocknum,et_note;//店长编辑所有菜的名字，报价，库存量，备注
		private EditText et_featureone_addspecialty,et_featuretwo_addspecialty;//自己特色和本地特色
		private int readTimeOut=10*1000;
		private int connectTimeout=10*1000;
		private File fileone,filetwo;
		private int mStatus;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_addspecialty);
			// Must run before initview, because initview calls
			// ImageLoader.getInstance().displayImage on the configured singleton.
			initImageLoader(mContent);
			Imagelooder imagelooder=new Imagelooder();
			imagelooder.imageCache(mContent);
			Intent myintent=this.getIntent();
			category=myintent.getIntExtra("category", 0);
			num=myintent.getIntExtra("num", 0);
			Bundle myBundle=this.getIntent().getExtras();
			// Absent keys leave these fields null, which is how a new dish skips the prefill in
			// initview.
			dishername=myBundle.getString("name");
			dishernote=myBundle.getString("note");
			disherprice=myBundle.getString("price");
			dishersurplus=myBundle.getString("surplus");
			dishertaste=myBundle.getString("taste");
			disherimage=myBundle.getString("image");
			disherid=myBundle.getString("meunid");
			disherstatus=myBundle.getString("status");
			disherstaple=myBundle.getString("staple");
			disherfeature=myBundle.getString("feature");
			// Missing values fall back to an empty string for userid and token and to 0 for
			// kitchenid.
			SharedPreferences sharedPreferences=getSharedPreferences("id", MODE_PRIVATE);
			userid=sharedPreferences.getString("userid", "");
			kitchenid=sharedPreferences.getInt("kitchenid", 0);
			token=sharedPreferences.getString("token", "");
			// A kitchenid below 1 (including the default 0) skips initview and back(), so no
			// listeners are attached and the screen only shows the toast.
			if (kitchenid<1) {
				Log.v(tag, "kitchenid==null");
				ShowToast.show(mContent, "请添加厨房~");
			}else {
				initview();
				back();//返回上一界面的点击事件
			}
		}
		
		/*
		 * 初始化控件
		 */
		private void initview(){
			// Field names are offset from the layout ids: iv_addpicone is R.id.iv_addpic,
			// iv_addpictwo is R.id.iv_addpicone, iv_addpicthree is R.id.iv_addpictwo; onClick
			// switches on the ids.
			iv_addpicone=(ImageView)findViewById(R.id.iv_addpic);
			iv_addpicone.setOnClickListener(this);
			iv_addpictwo=(ImageView)findViewById(R.id.iv_addpicone);
			iv_addpictwo.setOnClickListener(this);
			iv_addpicthree=(ImageView)findViewById(R.id.iv_addpictwo);
			iv_addpicthree.setOnClickListener(this);
			
		
			TextView  tv_right=(TextView)findViewById(R.id.tv_right);
			TextView  tv_center=(TextView)findViewById(R.id.tv_center);
			
			tv_right.setVisibility(TextView.VISIBLE);
			tv_center.setVisibility(TextView.VISIBLE);
			
			tv_right.setText("保存");//侧边显示“保存”按键
			tv_right.setTextSize(13);
			tv_right.setTextColor(Color.parseColor("#FF0000"));
			if (num==1) {
				tv_center.setText("添加菜品");
			}else {
				tv_center.setText("修改菜品");
			}
			tv_center.setTextSize(15);
			tv_right.setOnClickListener(this);
			
			et_name=(EditText)findViewById(R.id.et_name);
			et_price=(EditText)findViewById(R.id.et_price);
			// Price is capped by textWatcher2 and stock by textWatcher, each writing back into its
			// own field.
			et_price.addTextChangedListener(textWatcher2);
			et_stocknum=(EditText)findViewById(R.id.et_stocknum);
			et_stocknum.addTextChangedListener(textWatcher);
			et_note=(EditText)findViewById(R.id.et_note);
			et_featureone_addspecialty=(EditText)findViewById(R.id.et_featureone_addspecialty);
			et_featuretwo_addspecialty=(EditText)findViewById(R.id.et_featuretwo_addspecialty);
			iv_stapleclose=(ImageView)findViewById(R.id.iv_stapleclose);
			iv_stapleopen=(ImageView)findViewById(R.id.iv_stapleopen);
			rl_staple=(RelativeLayout)findViewById(R.id.rl_staple);
			rl_staple.setOnClickListener(this);
			
			tv_notspicy=(TextView)findViewById(R.id.tv_notspicy);
			tv_notspicy.setOnClickListener(this);
			tv_mildspicy=(TextView)findViewById(R.id.tv_mildspicy);
			tv_mildspicy.setOnClickListener(this);
			tv_spicy=(TextView)findViewById(R.id.tv_spicy);
			tv_spicy.setOnClickListener(this);
			tv_extraspicy=(TextView)findViewById(R.id.tv_extraspicy);
			tv_extraspicy.setOnClickListener(this);
			
			
			// Edit mode: the same non-empty image test is used again in onClick to pick update
			// over create.
			if (disherimage!=null &&!disherimage.equals("")) {
				ImageLoader.getInstance().displayImage(disherimage, iv_addpicone);
				et_name.setText(dishername);
				et_price.setText(disherprice);
				et_stocknum.setText(dishersurplus);
				et_note.setText(dishernote);
				
				// In edit mode the staple and taste extras must be present, since equals is called
				// on them directly.
				if (disherstaple.equals("1")) {
					iv_stapleclose.setVisibility(View.GONE);
					iv_stapleopen.setVisibility(View.VISIBLE);
					stapleTag="1";
				}else {
					iv_stapleclose.setVisibility(View.VISIBLE);
					iv_stapleopen.setVisibility(View.GONE);
					stapleTag="0";
				}
				// A taste outside "1" to "4" highlights nothing and leaves spicyTag at 0, so save
				// then asks for a taste.
				if (dishertaste.equals("1")) {
					tv_notspicy.setBackgroundResource(R.color.red3);
					tv_mildspicy.setBackgroundResource(R.color.white);
					tv_spicy.setBackgroundResource(R.color.white);
					tv_extraspicy.setBackgroundResource(R.color.white);
					spicyTag=1;
				}else if (dishertaste.equals("2")) {
					tv_notspicy.setBackgroundResource(R.color.white);
					tv_mildspicy.setBackgroundResource(R.color.red3);
					tv_spicy.setBackgroundResource(R.color.white);
					tv_extraspicy.setBackgroundResource(R.color.white);
					spicyTag=2;
				}else if (dishertaste.equals("3")) {
					tv_notspicy.setBackgroundResource(R.color.white);
					tv_mildspicy.setBackgroundResource(R.color.white);
					tv_spicy.setBackgroundResource(R.color.red3);
					tv_extraspicy.setBackgroundResource(R.color.white);
					spicyTag=3;
				}else if (dishertaste.equals("4")) {
					tv_notspicy.setBackgroundResource(R.color.white);
					tv_mildspicy.setBackgroundResource(R.color.white);
					tv_spicy.setBackgroundResource(R.color.white);
					tv_extraspicy.setBackgroundResource(R.color.red3);
					spicyTag=4;
				}
				if (disherfeature!=null) {
					// For example "spicy,local" fills both fields; a value with no comma fills
					// only the first; parts after the second are ignored.
					String[] feature=disherfeature.split(",");
					et_featureone_addspecialty.setText(feature[0]);
					if (feature.length!=1) {
						et_featuretwo_addspecialty.setText(feature[1]);
					}
				}
			}
		}
		
		/**
		 * Caps the stock field at MAX_NUM.
		 */
		TextWatcher textWatcher = new TextWatcher() {
         
        @Override 
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           // Checks only when the change starts at the third character or later, and ignores text
           // that isn't an integer; typing "150" reaches start 2 on the "0", parses 150 and
           // rewrites the field to "99".
           if(start>1)
           {
        	   int num;
        	   try {
        		   num=Integer.parseInt(s.toString());
        	   }catch(NumberFormatException e){
        		   return;
        	   }
               if(num>MAX_NUM){ 
                   // setText fires the watcher again, but "99" is not above MAX_NUM, so the second
                   // pass changes nothing and the recursion stops.
                   et_stocknum.setText(String.valueOf(MAX_NUM)); 
               } 
               else if(num<MIN_NUM) 
                   {
            	   String temp=String.valueOf(MIN_NUM);
               	}
               }
        } 
         
        @Override 
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			}
         
         
        @Override 
        public void afterTextChanged(Editable s) { 
            if(s!=null && !s.equals("")){ 
                // Runs after every edit whatever its position; text that isn't an integer leaves
                // markVal at 0, which never exceeds MAX_NUM.
                int markVal = 0;

                try {
                    markVal = Integer.parseInt(s.toString());
                }catch(NumberFormatException e){
                }
            // Catches changes that onTextChanged skips, such as pasting "500" into an empty field,
            // which becomes "99".
            if(markVal>MAX_NUM){
                et_stocknum.setText(String.valueOf(MAX_NUM)); 
            	} 
            } 
        } 
        }; 
        /**
         * Same capping as textWatcher, applied to the price field; a price such as "12.5" fails
         * parseInt in both callbacks and stays as typed.
         */
        TextWatcher textWatcher2 = new TextWatcher() {
        	
            @Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               if(start>1)
               {
            	   int num;
            	   try {
            		   num=Integer.parseInt(s.toString());
            	   }catch(NumberFormatException e){
            		   return;
            	   }
                   if(num>MAX_NUM){ 
                       et_price.setText(String.valueOf(MAX_NUM)); 
                   } 
                   else if(num<MIN_NUM) 
                       {
                    String temp=String.valueOf(MIN_NUM);
                   	}
                   }
            } 
             
            @Override 
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
    			}
             
             
            @Override 
            public void afterTextChanged(Editable s) { 
                if(s!=null && !s.equals("")){ 
                    int markVal = 0;

                    try {
                        markVal = Integer.parseInt(s.toString());
                    }catch(NumberFormatException e){
                    }
                if(markVal>MAX_NUM){
                    et_price.setText(String.valueOf(MAX_NUM)); 
                	} 
                } 
            } 
            }; 
	
		/**
		 * Posts the edited dish with its existing id, status and image URL, while the stock count
		 * goes in menu.amount and menu.surplus is always "1".
		 */
		private void updatadishes(){
			RequestParams params=new RequestParams();
			params.put("userId", userid);
			params.put("userToken", token);
			params.put("kitchenId", kitchenid);
			params.put("menu.id", disherid);
			params.put("menu.name", name);
			params.put("menu.note", note);
			params.put("menu.price", price);
			params.put("menu.category", category);
			params.put("menu.amount", stocknum);
			params.put("menu.surplus", "1");
			params.put("menu.staple", stapleTag);
			params.put("menu.taste", spicyTag);
			params.put("menu.status", disherstatus);
			params.put("menu.menuDate", date);
			params.put("menu.images", disherimage);
			params.put("menu.feature", featur);
			// A newly picked picture is attached as menuImg; otherwise an empty menuImg is sent
			// beside the existing menu.images URL.
			if (pathone!=null&&!pathone.equals("")) {
				String httppathone=pathone.substring(7, pathone.length());
				File fileone=new File(httppathone);
				try {
					params.put("menuImg", fileone);
				} catch (FileNotFoundException e) {
					// When the file is missing, only the stack trace is printed, and the request
					// still goes out without menuImg.
					e.printStackTrace();
				}
			}else {
				params.put("menuImg", "");
			}
			MyHttpClientParams.getInstance().postForService("http://203.0.113.10/proxy/menu/update.htm", params,new MyAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String jsonString) {
					Log.v(tag1,jsonString);
					disMissDialog();
					JSONObject result=JSONObject.parseObject(jsonString);
					if (result.getIntValue("result")==0) {
						finish();
					}else {
						ShowToast.show(mContent, result.getString("msg"));
					}
				}
				@Override
				public void onFailure(String faileInfo) {
					Log.v(tag1,faileInfo);
					disMissDialog();
					ShowToast.show(mContent, faileInfo);
				}
			});
		}
		/*
		 * 创建新的菜品
		 */
		private void createdishes(){
			// pathone must be non-null here; onClick calls this only after checking that a picture
			// was picked.
			String httppathone=pathone.substring(7, pathone.length());
			File file=new File(httppathone);
			RequestParams params=new RequestParams();
			params.put("userId", userid);
			params.put("userToken", token);
			params.put("kitchenId", kitchenid);
			params.put("menu.name", name);
			params.put("menu.note", note);
			params.put("menu.price", price);
			params.put("menu.category", category);
			params.put("menu.amount", stocknum);
			params.put("menu.surplus", "1");
			params.put("menu.staple", stapleTag);
			params.put("menu.taste", spicyTag);
			params.put("menu.menuDate", date);
			// New dishes always start with status "0" and no menu.id.
			params.put("menu.status", "0");
			params.put("menu.feature", featur);
			try {
				params.put("menuImg", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Same callback handling as the update: the dialog is dismissed either way and the
			// screen finishes only on result 0.
			MyHttpClientParams.getInstance().postForService("http://203.0.113.10/proxy/menu/create.htm", params,new MyAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String jsonString) {
					Log.v(tag,jsonString);
					disMissDialog();
					JSONObject result=JSONObject.parseObject(jsonString);
					if (result.getIntValue("result")==0) {
						finish();
					}else {
						ShowToast.show(mContent, result.getString("msg"));
					}
				}
				@Override
				public void onFailure(String faileInfo) {
					Log.v(tag,faileInfo);
					disMissDialog();
					ShowToast.show(mContent, faileInfo);
				}
			});
		}
		
		@SuppressLint("SimpleDateFormat") @Override
		public void onClick(View v) {
			Intent mintent;
			switch (v.getId()) {
			case R.id.iv_addpic:
				iv_addpiccase=1;
				 // The request code equals iv_addpiccase, but onActivityResult reads the field
				 // rather than requestCode.
				 mintent=new Intent(mContent,TakePhotoActivity.class);
				 startActivityForResult(mintent,iv_addpiccase);
				break;
			case R.id.iv_addpicone:
				iv_addpiccase=2;
				mintent=new Intent(mContent,TakePhotoActivity.class);
				startActivityForResult(mintent,iv_addpiccase);
				break;
			case R.id.iv_addpictwo:
				iv_addpiccase=3;
				mintent=new Intent(mContent,TakePhotoActivity.class);
				startActivityForResult(mintent,iv_addpiccase);
				break;	
			case R.id.rl_staple:
				// Exactly one of the two staple icons is visible at a time; a tap swaps them and
				// flips stapleTag between "0" and "1".
				if (iv_stapleclose.getVisibility()==View.VISIBLE) {
					iv_stapleopen.setVisibility(View.VISIBLE);
					iv_stapleclose.setVisibility(View.GONE);
					stapleTag="1";
				}else if (iv_stapleopen.getVisibility()==View.VISIBLE) {
					iv_stapleopen.setVisibility(View.GONE);
					iv_stapleclose.setVisibility(View.VISIBLE);
					stapleTag="0";
				}
				break;
			case R.id.tv_notspicy:
				// Each taste button sets spicyTag and highlights only itself, the same mapping
				// initview applies to a prefilled taste.
				spicyTag=1;
				tv_notspicy.setBackgroundResource(R.color.red3);
				tv_mildspicy.setBackgroundResource(R.color.white);
				tv_spicy.setBackgroundResource(R.color.white);
				tv_extraspicy.setBackgroundResource(R.color.white);
				break;
			case R.id.tv_mildspicy:
				spicyTag=2;
				tv_notspicy.setBackgroundResource(R.color.white);
				tv_mildspicy.setBackgroundResource(R.color.red3);
				tv_spicy.setBackgroundResource(R.color.white);
				tv_extraspicy.setBackgroundResource(R.color.white);
				break;
			case R.id.tv_spicy:
				spicyTag=3;
				tv_notspicy.setBackgroundResource(R.color.white);
				tv_mildspicy.setBackgroundResource(R.color.white);
				tv_spicy.setBackgroundResource(R.color.red3);
				tv_extraspicy.setBackgroundResource(R.color.white);
				break;
			case R.id.tv_extraspicy:
				spicyTag=4;
				tv_notspicy.setBackgroundResource(R.color.white);
				tv_mildspicy.setBackgroundResource(R.color.white);
				tv_spicy.setBackgroundResource(R.color.white);
				tv_extraspicy.setBackgroundResource(R.color.red3);
				break;	
			case R.id.tv_right:
				// Trimming makes whitespace-only input count as empty in the checks below.
				name=et_name.getText().toString().trim();
				price=et_price.getText().toString().trim();
				stocknum=et_stocknum.getText().toString().trim();
				note=et_note.getText().toString().trim();
				featureone=et_featureone_addspecialty.getText().toString().trim();
				featuretwo=et_featuretwo_addspecialty.getText().toString().trim();
				// Checks run in order: name, note, price, stock, taste, features. The first
				// failure shows a toast and nothing is sent.
				if (disherimage!=null&&!disherimage.equals("")) {
					if (name==null || name.equals("")) {
						ShowToast.show(mContent, "请输入菜品名称~");
					}else if (note==null || note.equals("")) {
						ShowToast.show(mContent, "请输入菜品描述~");
					}else if (price==null || price.equals("")) {
						ShowToast.show(mContent, "请输入菜品价格~");
					}else if (stocknum==null || stocknum.equals("")) {
						ShowToast.show(mContent, "请输入库存量~");
					}else if(spicyTag==0) {
						ShowToast.show(mContent, "请选择口味~");
					}else if (featureone.equals("") &&featuretwo.equals("")) {
						ShowToast.show(mContent, "请填写特色~");
					}else {
						// "a" and "b" give "a,b"; if only one is filled it is sent alone with no
						// comma.
						if (!featureone.equals("")&&!featuretwo.equals("")) {
							featur=featureone+","+featuretwo;
						}else {
							featur=featureone+featuretwo;
						}
						SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
						date= sdf.format(new Date());
						// The dialog stays up until the request's onSuccess or onFailure dismisses
						// it.
						showDialog();
						updatadishes();
					}
				}else {
					// A new dish needs a picture first; without pathone the other fields are not
					// checked.
					if (pathone!=null&&!pathone.equals("")) {
						if (name==null || name.equals("")) {
							ShowToast.show(mContent, "请输入菜品名称~");
						}else if (note==null || note.equals("")) {
							ShowToast.show(mContent, "请输入菜品描述~");
						}else if (price==null || price.equals("")) {
							ShowToast.show(mContent, "请输入菜品价格~");
						}else if (stocknum==null || stocknum.equals("")) {
							ShowToast.show(mContent, "请输入库存量~");
						}else if(spicyTag==0) {
							ShowToast.show(mContent, "请选择口味~");
						}else if (featureone.equals("") &&featuretwo.equals("")) {
							ShowToast.show(mContent, "请填写特色~");
						}else {
							if (!featureone.equals("")&&!featuretwo.equals("")) {
								featur=featureone+","+featuretwo;
							}else {
								featur=featureone+featuretwo;
							}
							SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
							date= sdf.format(new Date());
							showDialog();
							createdishes();
						}
					}else {
						ShowToast.show(mContent, "请添加图片~");
					}
				}
				break;
			default:
				break;
			}
		}
		
	
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled pick is ignored, so any earlier pathone and preview stay as they were.
			if (resultCode == RESULT_OK) {
				// The "type" extra tells a camera shot from a picked image; both put their file
				// path under "take_path".
				if(data.getStringExtra("type").equals("take_photo")){
					String takePhotoPath = data.getStringExtra("take_path");
					path=URLDecoder.decode(Uri.fromFile(new File(takePhotoPath)).toString());
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.resetViewBeforeLoading(false)
					.considerExifParams(true)
					.build();
					// Only the first picture slot, case 1, updates its preview and pathone.
					switch (iv_addpiccase) {
					case 1:
						ImageLoader.getInstance().displayImage(path, iv_addpicone,options);
						pathone=path;
						break;
					}
				}else{
					String picpath = data.getStringExtra("take_path");
					path=URLDecoder.decode(Uri.fromFile(new File(picpath)).toString());
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.resetViewBeforeLoading(false)
					.considerExifParams(true)
					.build();
				}
				
			}

			// Called for every result, including the ignored ones.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		/**
		 * Sets up the global ImageLoader singleton: the photo01_error drawable shows while
		 * loading, for an empty URI and on failure, and images are cached in memory and on disk
		 * under MD5 file names. LIFO loads the newest request first, and duplicate in-memory sizes
		 * of one image are not kept.
		 */
		public void initImageLoader(Context context) {
	        DisplayImageOptions defaultOptions =
	    				new DisplayImageOptions.Builder()
	                .showImageOnLoading(R.drawable.photo01_error)
	                .showImageForEmptyUri(R.drawable.photo01_error)
	                .showImageOnFail(R.drawable.photo01_error)
	                .cacheInMemory(true)
	                .cacheOnDisc(true)
	                .build();
	    		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	            .defaultDisplayImageOptions(defaultOptions)
	            .threadPriority(Thread.NORM_PRIORITY - 2)
	            .denyCacheImageMultipleSizesInMemory()
	            .discCacheFileNameGenerator(new Md5FileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .build();
	    ImageLoader.getInstance().init(config);
		}
}
