/*
 * Base activity that the owner screens share. It keeps the activity as a Context for subclasses
 * and their inner classes, and it wires the title-bar back button. It holds at most one progress
 * dialog at a time and offers static helpers for dates, distance and the day of the week that need
 * no instance. showProgressDialog and disMissDialog share the progressDialog field, so a new
 * dialog always replaces a showing one. Subclasses must call back() after setContentView, because
 * back() looks up its view by id.
 */
package com.garvotia.Owner.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.garvotia.Owner.R;

public class BaseActivity extends Activity {

	/**
	 * Assigned in onCreate, so it is null until a subclass has called super.onCreate.
	 */
	protected Context mContent;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContent = this;
	}

	// 标题栏返回
	public void back() {
		// Layouts without this view are allowed; in that case no listener is set and nothing
		// happens.
		View layout_back = findViewById(R.id.layout_back);
		if (layout_back != null) {
			layout_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@SuppressLint("InlinedApi")
	public void showProgressDialog(String msg) {
		// Dismissing the showing dialog first keeps only one on screen and releases its window
		// before the field is overwritten.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		// The back key can cancel the dialog but a touch outside cannot; a dialog cancelled this
		// way stays in the field with isShowing false until it is replaced.
		progressDialog.setCancelable(true);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException exception) {
			exception.printStackTrace();
		}
	}

	public void disMissDialog() {
		try {
			// A dialog that is no longer showing, for example one cancelled with back, is left in
			// the field; the next showProgressDialog replaces it.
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

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string tells the caller that the package lookup failed.
			return "";
		}
	}

	// 当前时间 yyyy-MM-dd HH:mm
	@SuppressLint("SimpleDateFormat")
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// 就餐时间未过（不早于当前时间）返回 "1"，否则返回提示
	@SuppressLint("SimpleDateFormat")
	public static String compare(String time, String nowTime) {
		// Both arguments must use yyyy-MM-dd HH:mm. Equal minutes count as not passed, so a dining
		// time of 12:30 against now 12:30 returns "1". A dining time of 12:29 against 12:30
		// returns the refusal message.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dining = format.parse(time);
			Date now = format.parse(nowTime);
			if (dining.getTime() >= now.getTime()) {
				return "1";
			}
			return "已过就餐时间，不能配送";
		} catch (ParseException e) {
			e.printStackTrace();
			return "时间格式错误";
		}
	}

	// 两点间距离（米），参数为经度、纬度
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula: a is the latitude difference and b the longitude difference in
		// radians, and s is the central angle. Scaling by the radius 6378137 gives metres. Two
		// points 1° of latitude apart on one meridian give s ≈ 0.01745, about 111 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	// yyyy-MM-dd 加减天数
	@SuppressLint("SimpleDateFormat")
	public static String getDateStr(String day, int num) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = format.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that does not parse falls back to the current date, so the result is then
			// counted from today.
			date = new Date();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar carries over month and year boundaries: adding 1 to the last day of a month
		// gives the first day of the next. A negative num goes back in time.
		calendar.add(Calendar.DAY_OF_MONTH, num);
		return format.format(calendar.getTime());
	}

	// 今天星期几："1" 星期一 … "7" 星期日
	public String StringData() {
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Sunday uses index 0 and gives "7",
		// and Monday (2) uses index 1 and gives "1".
		String[] weeks = { "7", "1", "2", "3", "4", "5", "6" };
		return weeks[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}
}
