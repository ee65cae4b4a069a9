/*
 * Shows and edits the owner's profile. On creation it reads userid and token from the launching
 * Intent and posts them to the server. The reply passes through handler, which fills the name,
 * birthday, hometown, sex buttons and three images. Tapping an image stores its slot (1, 2 or 3)
 * in cookinfopic and opens TakePhotoActivity, and onActivityResult uses that slot to show and
 * remember the picked file. Save checks the form, then updateOwnerInfo posts the text fields, the
 * server image values from the fetch and any newly picked local files, and closes the screen when
 * the result is 0.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.GetCookInfoDataBeen;
import com.garvotia.Owner.Been.GetCookInfobeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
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

/**
 * The anonymous Handler below is an inner class that keeps a reference to this activity; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class EditPersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String tag = "EditPersonalInfoActivity";

	private TextView tv_old, tv_center, tv_right, et_name;
	private String userid, age, token, name, old, home, path, path1,
			pathhealthcard, pathidcard, cookhearpic, imageheal, imageFront,
			imageHealthCard;
	private RadioButton rb_five, rb_six, rb_eight, rb_night, rb_serven,
			rb_sex_nan, rb_sex_nv;
	/**
	 * sex is -1 until a choice is made, 1 for rb_sex_nan and 0 for rb_sex_nv; cookinfopic records
	 * which image view started the picker.
	 */
	private int sex = -1, cookinfopic;
	private RelativeLayout layout_name, layout_age, rl_home_editpersonalinfo;
	private ImageView iv_cookhearpic, iv_idcard, iv_healthcard;
	private AlertDialog dialog;
	private TextView et_home;
	private GetCookInfobeen getcookinfo;
	private GetCookInfoDataBeen data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpersonalinfo);
		// The ImageLoader singleton must be initialised before showview or onActivityResult call
		// displayImage.
		initImageLoader(mContent);
		userid = getIntent().getStringExtra("userid");
		token = getIntent().getStringExtra("token");
		initview();
		back();
		// Runs after initview because the reply writes into the views found there.
		getCookinfo();
	}

	private void initview() {
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("编辑个人信息");
		tv_center.setTextSize(15);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setTextSize(13);
		tv_right.setTextColor(Color.parseColor("#FF0000"));
		tv_right.setOnClickListener(this);
		iv_cookhearpic = (ImageView) findViewById(R.id.iv_cookhearpic);
		iv_cookhearpic.setOnClickListener(this);
		iv_idcard = (ImageView) findViewById(R.id.iv_idcard);
		iv_idcard.setOnClickListener(this);
		iv_healthcard = (ImageView) findViewById(R.id.iv_healthcard);
		iv_healthcard.setOnClickListener(this);
		tv_old = (TextView) findViewById(R.id.tv_old);
		tv_old.setOnClickListener(this);
		et_name = (TextView) findViewById(R.id.et_name);
		et_home = (TextView) findViewById(R.id.et_home);
		rb_sex_nan = (RadioButton) findViewById(R.id.rb_sex_nan);
		rb_sex_nv = (RadioButton) findViewById(R.id.rb_sex_nv);
		rl_home_editpersonalinfo = (RelativeLayout) findViewById(R.id.rl_home_editpersonalinfo);
		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		layout_age = (RelativeLayout) findViewById(R.id.layout_age);
		layout_name.setOnClickListener(this);
		layout_age.setOnClickListener(this);
		rl_home_editpersonalinfo.setOnClickListener(this);
	}

	/**
	 * Gets the parsed reply from getCookinfo as what = 1 and applies it to the views; a result of
	 * 0 means success, and any other result is only logged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				getcookinfo = (GetCookInfobeen) msg.obj;
				if (getcookinfo.getResult() == 0) {
					Log.v(tag, getcookinfo.getMsg());
					data = getcookinfo.getData();
					// Kept so that updateOwnerInfo can send the current server images back when no
					// new picture replaces them.
					imageheal = data.getImage();
					imageFront = data.getIdcardFront();
					imageHealthCard = data.getHealthCard();
					showview();
				} else {
					Log.v(tag, getcookinfo.getMsg());
				}
				break;
			}
			super.handleMessage(msg);
		}

		private void showview() {
			ImageLoader.getInstance().displayImage(data.getImage(),
					iv_cookhearpic);
			ImageLoader.getInstance().displayImage(data.getIdcardFront(),
					iv_idcard);
			ImageLoader.getInstance().displayImage(data.getHealthCard(),
					iv_healthcard);
			et_name.setText(data.getName());
			// An empty birthday leaves the layout's default text in place, and the save check
			// treats "请选择" as nothing chosen.
			if (!TextUtils.isEmpty(data.getBirthday())) {
				tv_old.setText(data.getBirthday());
			}
			et_home.setText(data.getHometown());
			// A sex other than 1 or 0 leaves both buttons unchecked, so sex stays -1 and save is
			// refused until the user picks one.
			if (data.getSex() == 1) {
				rb_sex_nan.setChecked(true);
			} else if (data.getSex() == 0) {
				rb_sex_nv.setChecked(true);
			}
		};
	};

	private void getCookinfo() {
		JSONObject json = new JSONObject();
		json.put("userId", userid);
		json.put("userToken", token);
		// The callback does not touch views; it wraps the parsed object in a what = 1 Message and
		// lets handler update the screen.
		MyHttpClient.getInstance().postAsyncHttpClient(mContent,
				"http://203.0.113.10/proxy/owner/get.htm", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						Log.i(tag, jsonString);
						getcookinfo = JSONObject.parseObject(jsonString,
								GetCookInfobeen.class);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = getcookinfo;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String faileInfo) {
						Log.v(tag, faileInfo);
					}
				});
	}

	/**
	 * Needs name, sex, old and home to be set first by the save click, which also validates them.
	 */
	private void updateOwnerInfo() {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("userToken", token);
		params.put("owner.id", userid);
		params.put("owner.name", name);
		params.put("owner.sex", sex);
		params.put("owner.birthday", old);
		params.put("owner.hometown", home);
		params.put("owner.selfIntro", "selfIntro");
		// All three server image values are sent together, but only when the fetch returned a
		// non-empty head image.
		if (imageheal != null && !(imageheal.equals(""))) {
			params.put("owner.image", imageheal);
			params.put("owner.idcardFront", imageFront);
			params.put("owner.healthCard", imageHealthCard);
		}

		// strip the "file://" prefix to get the local file path
		if (cookhearpic != null && !cookhearpic.equals("")) {
			path1 = cookhearpic.substring(7, cookhearpic.length());
			File file = new File(path1);
			try {
				params.put("image", file);
			} catch (FileNotFoundException e) {
				// If the file is missing, the error is only logged and that part is left out; the
				// request is still sent with the other fields.
				e.printStackTrace();
			}
		}
		if (pathidcard != null && !pathidcard.equals("")) {
			path1 = pathidcard.substring(7, pathidcard.length());
			File file = new File(path1);
			try {
				params.put("idcardFront", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		if (pathhealthcard != null && !pathhealthcard.equals("")) {
			path1 = pathhealthcard.substring(7, pathhealthcard.length());
			File file = new File(path1);
			try {
				params.put("healthCard", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		// Sent through MyHttpClientParams as RequestParams so files can go along. Result 0 shows a
		// toast and finishes the activity; otherwise the server's msg or the failure text is shown
		// and the screen stays open.
		MyHttpClientParams.getInstance().postForService(
				"http://203.0.113.10/proxy/owner/updateOwnerInfo.htm", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						GetCookInfobeen update = JSONObject.parseObject(jsonString,
								GetCookInfobeen.class);
						if (update.getResult() == 0) {
							ShowToast.show(mContent, "更新成功~");
							finish();
						} else {
							ShowToast.show(mContent, update.getMsg());
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						ShowToast.show(mContent, faileInfo);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cookhearpic:
			// All three pickers use request code 1, so this field is the only thing that tells
			// onActivityResult which image the result belongs to.
			cookinfopic = 1;
			Intent headPicIntent = new Intent(mContent, TakePhotoActivity.class);
			startActivityForResult(headPicIntent, 1);
			break;
		case R.id.iv_idcard:
			cookinfopic = 2;
			Intent idcardIntent = new Intent(mContent, TakePhotoActivity.class);
			startActivityForResult(idcardIntent, 1);
			break;
		case R.id.iv_healthcard:
			cookinfopic = 3;
			Intent healthcardIntent = new Intent(mContent, TakePhotoActivity.class);
			startActivityForResult(healthcardIntent, 1);
			break;
		case R.id.rl_home_editpersonalinfo:
			Intent intenthome = new Intent(mContent, GetAddressInfoActivity.class);
			// Request code 10000 routes the result to the hometown branch of onActivityResult.
			startActivityForResult(intenthome, 10000);
			break;
		case R.id.tv_right:
			name = et_name.getText().toString().trim();

			// If neither button is checked, sex keeps its earlier value (-1 at first), and the
			// check below rejects it.
			if (rb_sex_nan.isChecked()) {
				sex = 1;
			} else if (rb_sex_nv.isChecked()) {
				sex = 0;
			}
			old = tv_old.getText().toString().trim();
			home = et_home.getText().toString().trim();
			if (name == null || name.equals("")) {
				ShowToast.show(mContent, "请填写姓氏~");
				return;
			}
			if (sex != 0 && sex != 1) {
				ShowToast.show(mContent, "请选择性别~");
				return;
			}
			// "请选择" is the unselected text of tv_old and counts as empty, as does the same text in
			// et_home below.
			if (old == null || old.equals("") || old.equals("请选择")) {
				ShowToast.show(mContent, "请选择年龄~");
				return;
			}
			if (home == null || home.equals("") || home.equals("请选择")) {
				ShowToast.show(mContent, "请选择家乡~");
				return;
			}
			updateOwnerInfo();
			break;
		case R.id.tv_old:
		case R.id.layout_age:
			// Read before the dialog opens so the current choice can be preselected once the
			// buttons exist.
			String shownAge = tv_old.getText().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
			View view = View.inflate(getApplicationContext(),
					R.layout.dialog_age, null);
			// The dialog is created before the row listeners are attached because each listener
			// calls dialog.dismiss().
			dialog = builder.create();
			rb_five = (RadioButton) view.findViewById(R.id.rb_five);
			rb_five.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rb_five.isChecked()) {
						rb_five.setChecked(false);
					} else {
						rb_five.setChecked(true);
					}
				}
			});
			rb_six = (RadioButton) view.findViewById(R.id.rb_six);
			rb_six.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rb_six.isChecked()) {
						rb_six.setChecked(false);
					} else {
						rb_six.setChecked(true);
					}
				}
			});

			rb_serven = (RadioButton) view.findViewById(R.id.rb_serven);
			rb_serven.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rb_serven.isChecked()) {
						rb_serven.setChecked(false);
					} else {
						rb_serven.setChecked(true);
					}
				}
			});
			rb_eight = (RadioButton) view.findViewById(R.id.rb_eight);
			rb_eight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rb_eight.isChecked()) {
						rb_eight.setChecked(false);
					} else {
						rb_eight.setChecked(true);
					}
				}
			});
			rb_night = (RadioButton) view.findViewById(R.id.rb_night);
			rb_night.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rb_night.isChecked()) {
						rb_night.setChecked(false);
					} else {
						rb_night.setChecked(true);
					}
				}
			});
			// Each row writes its label into age and tv_old and closes the dialog; tv_old's text
			// is what save later sends as owner.birthday.
			RelativeLayout rl_agefive = (RelativeLayout) view
					.findViewById(R.id.rl_agefive);
			rl_agefive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					age = "50后";
					tv_old.setText(age);
					dialog.dismiss();
				}
			});
			RelativeLayout rl_agesix = (RelativeLayout) view
					.findViewById(R.id.rl_agesix);
			rl_agesix.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					age = "60后";
					tv_old.setText(age);
					dialog.dismiss();

				}
			});
			RelativeLayout rl_ageserven = (RelativeLayout) view
					.findViewById(R.id.rl_ageserven);
			rl_ageserven.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					age = "70后";
					tv_old.setText(age);
					dialog.dismiss();
				}
			});
			RelativeLayout rl_ageeight = (RelativeLayout) view
					.findViewById(R.id.rl_ageeight);
			rl_ageeight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					age = "80后";
					tv_old.setText(age);
					dialog.dismiss();
				}
			});
			RelativeLayout rl_agenight = (RelativeLayout) view
					.findViewById(R.id.rl_agenight);
			rl_agenight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					age = "90后";
					tv_old.setText(age);
					dialog.dismiss();

				}
			});
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();
			// Maps the shown text back to its radio button; text matching none of the five labels
			// leaves all of them unchecked.
			if (!shownAge.equals("请选择")) {
				if (shownAge.equals("50后")) {
					rb_five.setChecked(true);
				} else if (shownAge.equals("60后")) {
					rb_six.setChecked(true);
				} else if (shownAge.equals("70后")) {
					rb_serven.setChecked(true);
				} else if (shownAge.equals("80后")) {
					rb_eight.setChecked(true);
				} else if (shownAge.equals("90后")) {
					rb_night.setChecked(true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled picker keeps the previous image
		// and hometown.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10000:
				if (data != null && resultCode == RESULT_OK) {
					// With province "A" and no city the text becomes "A人"; with city "B" it
					// becomes "A省,B市人".
					if (data.getStringExtra("city") == null) {
						et_home.setText(data.getStringExtra("province") + "人");
					} else {
						et_home.setText(data.getStringExtra("province") + "省"
								+ "," + data.getStringExtra("city") + "市人");
					}
				}
				break;
			case 1:
				String type = data.getStringExtra("type");
				if (type.equals("take_photo")) {
					String takePhotoPath = data.getStringExtra("take_path");
					path = java.net.URLDecoder.decode(Uri
							.fromFile(new File(takePhotoPath)).toString());
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.resetViewBeforeLoading(false)
							.considerExifParams(true).build();
					// cookinfopic decides which view shows the picture and which field keeps it
					// for upload.
					if (cookinfopic == 1) {
						ImageLoader.getInstance().displayImage(path,
								iv_cookhearpic, options);
						cookhearpic = path;
					} else if (cookinfopic == 2) {
						ImageLoader.getInstance().displayImage(path, iv_idcard,
								options);
						pathidcard = path;
					} else if (cookinfopic == 3) {
						ImageLoader.getInstance().displayImage(path,
								iv_healthcard, options);
						pathhealthcard = path;
					}
					break;
				}

				String picpath = data.getStringExtra("take_path");
				path = java.net.URLDecoder.decode(Uri.fromFile(new File(picpath))
						.toString());
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).resetViewBeforeLoading(false)
						.considerExifParams(true).build();
				break;

			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets defaults for all later loads: the photo01_error drawable while loading, for an empty
	 * URI and on failure; memory and disk caching; MD5-based cache file names; a lowered thread
	 * priority; and LIFO order, so the most recently requested image loads first.
	 */
	public void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo01_error) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.photo01_error) // image连接地址为空时
				.showImageOnFail(R.drawable.photo01_error) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
}
