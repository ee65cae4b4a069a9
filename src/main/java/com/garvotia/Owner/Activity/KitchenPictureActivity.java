/*
 * Shows a kitchen's existing pictures and lets the user take up to four new ones, then passes the
 * new photo paths on to EditKitchenInfoActivity. Existing pictures arrive as one comma-separated
 * extra and fill four display-only views. Each of four tappable slots launches TakePhotoActivity.
 * The slot number is kept in kitchenpictag so onActivityResult knows which view and which path
 * field to fill, and filling a slot reveals the next one. Saving turns the filled path fields into
 * a list and an array and starts the edit screen. All images go through the ImageLoader singleton,
 * which initImageLoader configures first.
 */
package com.garvotia.Owner.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.Owner.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 厨房图片
 */
public class KitchenPictureActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The slot, 1 to 4, that was tapped last. It is also passed as the request code, but
	 * onActivityResult reads this field, not the request code.
	 */
	private int kitchenpictag; // 图片

	private TextView tv_center; // 标题栏
	/**
	 * The slot view tapped last, used when a result is not of type take_photo.
	 */
	private ImageView iv_addpic; // 显示图片的重新设置
	private ImageView iv_addpicone_kitchenpicture; // 显示图片
	private ImageView iv_addpictwo_kitchenpicture;
	private ImageView iv_addpicthree_kitchenpicture;
	private ImageView iv_addpicfour_kitchenpicture;
	private ImageView iv_addpicshowone_kitchenpicture; // 显示图片
	private ImageView iv_addpicshowtwo_kitchenpicture;
	private ImageView iv_addpicshowthree_kitchenpicture;
	private ImageView iv_addpicshowfour_kitchenpicture;
	/**
	 * detailimage split on commas; only the first four entries are shown.
	 */
	private String[] detailimagesplits; // 内容
	private String detailimage;
	private String pathone; // 拍照返回的路径
	private String pathtwo; // 拍照返回的路径
	private String paththree; // 拍照返回的路径
	private String pathfour; // 拍照返回的路径
	/**
	 * Rebuilt from scratch on each save.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>(); // 路径集合
	private String path; // 拍照返回的路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader must be configured before any displayImage call below.
		initImageLoader(mContent);
		setContentView(R.layout.activity_kitchenpicture);

		// 标题栏
		back();
		detailimage = getIntent().getStringExtra("detailimage"); // 获取上个页面的厨房图片集合

		// 保存按钮
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(this);

		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("厨房图片");

		// 已有厨房图片的布局
		iv_addpicone_kitchenpicture = (ImageView) findViewById(R.id.iv_addpicone_kitchenpicture);
		iv_addpictwo_kitchenpicture = (ImageView) findViewById(R.id.iv_addpictwo_kitchenpicture);
		iv_addpicthree_kitchenpicture = (ImageView) findViewById(R.id.iv_addpicthree_kitchenpicture);
		iv_addpicfour_kitchenpicture = (ImageView) findViewById(R.id.iv_addpicfour_kitchenpicture);

		// 拍的照片布局
		iv_addpicshowone_kitchenpicture = (ImageView) findViewById(R.id.iv_addpicshowone_kitchenpicture);
		iv_addpicshowone_kitchenpicture.setOnClickListener(this);
		iv_addpicshowtwo_kitchenpicture = (ImageView) findViewById(R.id.iv_addpicshowtwo_kitchenpicture);
		iv_addpicshowtwo_kitchenpicture.setOnClickListener(this);
		iv_addpicshowthree_kitchenpicture = (ImageView) findViewById(R.id.iv_addpicshowthree_kitchenpicture);
		iv_addpicshowthree_kitchenpicture.setOnClickListener(this);
		iv_addpicshowfour_kitchenpicture = (ImageView) findViewById(R.id.iv_addpicshowfour_kitchenpicture);
		iv_addpicshowfour_kitchenpicture.setOnClickListener(this);

		if (TextUtils.isEmpty(pathone)) {
			if (detailimage != null) {
				// An empty string is skipped because splitting it yields one empty entry, which
				// would still make the first view visible.
				if (!detailimage.equals("")) {
					// For example "a.jpg,b.jpg" gives two entries, so the first two views are
					// shown and the third and fourth keep their layout visibility.
					detailimagesplits = detailimage.split(",");
					iv_addpicone_kitchenpicture.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							detailimagesplits[0], iv_addpicone_kitchenpicture);
					if (detailimagesplits.length > 1) {
						iv_addpictwo_kitchenpicture
								.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								detailimagesplits[1],
								iv_addpictwo_kitchenpicture);
					}

					if (detailimagesplits.length > 2) {
						iv_addpicthree_kitchenpicture
								.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								detailimagesplits[2],
								iv_addpicthree_kitchenpicture);
					}

					if (detailimagesplits.length > 3) {
						iv_addpicfour_kitchenpicture
								.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								detailimagesplits[3],
								iv_addpicfour_kitchenpicture);
					}
				}
			}
		}
	}

	// 控件的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addpicshowone_kitchenpicture:// 加号的点击
			// Each slot case records its number and the tapped view before launching, since the
			// result callback depends on both.
			kitchenpictag = 1;
			iv_addpic = (ImageView) v;
			Intent photoOneIntent = new Intent(mContent,
					TakePhotoActivity.class);
			startActivityForResult(photoOneIntent,
					kitchenpictag);
			break;

		case R.id.iv_addpicshowtwo_kitchenpicture:// 加号的点击
			kitchenpictag = 2;
			iv_addpic = (ImageView) v;
			Intent photoTwoIntent = new Intent(mContent,
					TakePhotoActivity.class);
			startActivityForResult(photoTwoIntent,
					kitchenpictag);
			break;

		case R.id.iv_addpicshowthree_kitchenpicture:// 加号的点击
			kitchenpictag = 3;
			iv_addpic = (ImageView) v;
			Intent photoThreeIntent = new Intent(mContent,
					TakePhotoActivity.class);
			startActivityForResult(photoThreeIntent,
					kitchenpictag);
			break;

		case R.id.iv_addpicshowfour_kitchenpicture:// 加号的点击
			kitchenpictag = 4;
			iv_addpic = (ImageView) v;
			Intent photoFourIntent = new Intent(mContent,
					TakePhotoActivity.class);
			startActivityForResult(photoFourIntent,
					kitchenpictag);
			break;

		case R.id.tv_right:
			// Cleared first so repeated saves do not add the same paths twice.
			arrayList.clear();
			// Only a run of slots filled from slot one onward is added. Any other mix, such as
			// slot two set while slot one is empty, leaves the list empty.
			if (pathone != null && pathtwo == null && paththree == null
					&& pathfour == null) {
				// 获得图片的绝对路径
				String httppathone = pathone.substring(7, pathone.length());
				arrayList.add(httppathone);
			} else if (pathone != null && pathtwo != null && paththree == null
					&& pathfour == null) {
				// 获得图片的绝对路径
				String httppathone = pathone.substring(7, pathone.length());
				String httppathtwo = pathtwo.substring(7, pathtwo.length());
				arrayList.add(httppathone);
				arrayList.add(httppathtwo);
			} else if (pathone != null && pathtwo != null && paththree != null
					&& pathfour == null) {
				// 获得图片的绝对路径
				String httppathone = pathone.substring(7, pathone.length());
				String httppathtwo = pathtwo.substring(7, pathtwo.length());
				String httppaththree = paththree.substring(7,
						paththree.length());
				arrayList.add(httppathone);
				arrayList.add(httppathtwo);
				arrayList.add(httppaththree);
			} else if (pathone != null && pathtwo != null && paththree != null
					&& pathfour != null) {
				// 获得图片的绝对路径
				String httppathone = pathone.substring(7, pathone.length());
				String httppathtwo = pathtwo.substring(7, pathtwo.length());
				String httppaththree = paththree.substring(7,
						paththree.length());
				String httppathfour = pathfour.substring(7, pathfour.length());
				arrayList.add(httppathone);
				arrayList.add(httppathtwo);
				arrayList.add(httppaththree);
				arrayList.add(httppathfour);
			} else if (pathone == null && pathtwo == null && paththree == null) {
			}
			// Unlike the list, this keeps the raw URIs in fixed positions, with null for each
			// empty slot.
			String[] pathpicarray = { pathone, pathtwo, paththree, pathfour };
			Intent intent = new Intent(mContent,
					EditKitchenInfoActivity.class);
			intent.putExtra("path", arrayList);
			intent.putExtra("patharray", pathpicarray);
			startActivity(intent);
			break;
		}
	}

	// 返回方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {// resultCode是setResult设置的值
			// "take_photo" fills the current slot. Any other type shows the image in iv_addpic, the
			// slot tapped, without keeping its path.
			if (data.getStringExtra("type").equals("take_photo")) {
				// 获得图片的绝对路径
				String take_path = data.getStringExtra("take_path");
				// 转为file://形式的路径
				Uri url = Uri.fromFile(new File(take_path));
				path = URLDecoder.decode(url.toString());
				// considerExifParams lets the loader rotate or flip a photo as its EXIF data says.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.build();// 构建完成

				if (kitchenpictag == 1) {
					ImageLoader.getInstance().displayImage(path,
							iv_addpicshowone_kitchenpicture, options);
					pathone = path;
					// Filling a slot reveals the next one, so slots open one at a time: slot one
					// shows slot two, slot two shows slot three, and slot three shows slot four.
					iv_addpicshowtwo_kitchenpicture.setVisibility(View.VISIBLE);
				} else if (kitchenpictag == 2) {
					ImageLoader.getInstance().displayImage(path,
							iv_addpicshowtwo_kitchenpicture, options);
					pathtwo = path;
					iv_addpicshowtwo_kitchenpicture.setVisibility(View.VISIBLE);
					iv_addpicshowthree_kitchenpicture
							.setVisibility(View.VISIBLE);
				} else if (kitchenpictag == 3) {
					ImageLoader.getInstance().displayImage(path,
							iv_addpicshowthree_kitchenpicture, options);
					paththree = path;
					iv_addpicshowtwo_kitchenpicture.setVisibility(View.VISIBLE);
					iv_addpicshowthree_kitchenpicture
							.setVisibility(View.VISIBLE);
					iv_addpicshowfour_kitchenpicture
							.setVisibility(View.VISIBLE);
				} else if (kitchenpictag == 4) {
					ImageLoader.getInstance().displayImage(path,
							iv_addpicshowfour_kitchenpicture, options);
					pathfour = path;
					iv_addpicshowtwo_kitchenpicture.setVisibility(View.VISIBLE);
					iv_addpicshowthree_kitchenpicture
							.setVisibility(View.VISIBLE);
					iv_addpicshowfour_kitchenpicture
							.setVisibility(View.VISIBLE);
				}
			} else {
				// 获得图片的绝对路径
				String take_path = data.getStringExtra("take_path");

				// 转为file://形式的路径
				Uri url = Uri.fromFile(new File(take_path));
				path = URLDecoder.decode(url.toString());
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.build();// 构建完成

				ImageLoader.getInstance().displayImage(path, iv_addpic, options);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 图片加载
	public void initImageLoader(Context context) {
		// These defaults apply to every displayImage call that has no options of its own. The same
		// placeholder drawable is shown while loading, for an empty URI and on failure, and images
		// are cached in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo01_error)
				.showImageForEmptyUri(R.drawable.photo01_error)
				.showImageOnFail(R.drawable.photo01_error).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// Load threads run two steps below normal priority, and LIFO order loads the most recently
		// requested image first. Memory holds one size per image, and disk cache files are named
		// by an MD5 hash of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// ImageLoader is a process-wide singleton, so this configuration is shared by every screen
		// that uses it.
		ImageLoader.getInstance().init(config);

	}

}
