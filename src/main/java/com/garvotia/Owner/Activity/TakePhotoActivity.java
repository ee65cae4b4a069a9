/*
 * Dialog-style screen that returns one image path to its caller, taken either with the camera or
 * from the gallery. A camera shot is written to a timestamped file under DCIM/Camera and then sent
 * to a crop activity. Picking asks the picker itself to crop into a temporary file. Both crop
 * steps report back with REQUEST_CODE_PHOTO_PICKED_WITH_DATA, so the field type ("takephoto" or
 * empty) tells onActivityResult which flow is finishing. The path goes back on the activity's own
 * launching intent with the extras type = "take_photo" and take_path.
 */
package com.garvotia.Owner.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvotia.Owner.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhotoActivity extends Activity implements View.OnClickListener {

	private LinearLayout takePhotoBtn, cancelBtn, pickPhotoBtn;
	String type = "";// 拍照或选择照片

	public static final int PICK_WAY_FROM_LOCAL = 0;
	public static final int PICK_WAY_FROM_CAM = 1;

	private Uri mTookPhotoUri;
	/**
	 * Static, so every instance of this class shares it; onActivityResult swaps it from the camera
	 * shot to the crop output.
	 */
	private static File mCurrentPhotoFile;

	private static final int REQUEST_CODE_CAMERA_WITH_DATA = 1;

	private static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 2;

	/**
	 * PHOTO_DIR and WHISPER_EXT_DIR_FOT_CAMERA resolve to the same DCIM/Camera folder, so a shot
	 * and its crop output sit side by side.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/"
			+ Environment.DIRECTORY_DCIM + "/Camera");
	private static final File WHISPER_EXT_DIR = new File(
			Environment.getExternalStorageDirectory() + "/"
					+ Environment.DIRECTORY_DCIM);
	public static final File WHISPER_EXT_DIR_FOT_AUDIO = new File(
			WHISPER_EXT_DIR, "/.record");
	private static final File WHISPER_EXT_DIR_FOT_CAMERA = new File(
			WHISPER_EXT_DIR, "/Camera");

	private String picPath;

	private LinearLayout dialogLayout;

	private Uri photoUri;

	/**
	 * File URI string of the picker's crop output, kept so that the path can be rebuilt when the
	 * picker returns no data.
	 */
	private String temUri = "";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);

		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		cancelBtn = (LinearLayout) findViewById(R.id.btn_cancel);
		pickPhotoBtn = (LinearLayout) findViewById(R.id.btn_pick_photo);
		pickPhotoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		takePhotoBtn = (LinearLayout) findViewById(R.id.btn_take_photo);
		takePhotoBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			// Clearing type makes the later result take the picker branch, even if a camera shot
			// was started earlier.
			type = "";
			try {
				Intent intent = getPhotoPickIntent();
				startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "\u6ca1\u951f\u53eb\u5321\u62f7\u951f\u65a4\u62f7\u56fe\u7247", Toast.LENGTH_LONG).show();
			}
			break;
		// cancelBtn has no case of its own, so a tap on it lands here and closes the screen.
		default:
			finish();
			break;
		}

	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		type = "takephoto";
		// Without mounted external storage there is nowhere to write the shot, so only a toast is
		// shown. If no camera app is found, the exception is swallowed and the screen stays open.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
				final Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE, null);
				// Passing the file URI as EXTRA_OUTPUT makes the camera write the image to
				// mCurrentPhotoFile, which onActivityResult reads instead of the result data.
				mTookPhotoUri = Uri.fromFile(mCurrentPhotoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mTookPhotoUri); // 将拍取的照片保存到指定URI
				startActivityForResult(intent, REQUEST_CODE_CAMERA_WITH_DATA);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			Toast.makeText(this, "\u951f\u8282\u5b58\u5361\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", Toast.LENGTH_LONG).show();
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal, so names follow IMG_yyyyMMdd_HHmmss.jpg; shots taken within
		// the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 获取到调用其它程序选取图片
	 * 
	 * @return
	 */
	private Intent getPhotoPickIntent() {
		File temFile = getTempFile();
		Intent intent = new Intent();
		// From KitKat (API 19) on, ACTION_PICK is used; below it, ACTION_GET_CONTENT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_PICK);
		} else {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		intent.setType("image/*");
		// Requests a 1:1 crop scaled to 640 x 640, saved as JPEG to the temp file; return-data
		// false means no bitmap comes back in the result intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The URI string is saved before any leftover file of that name is deleted, so the picker
		// writes a fresh file.
		temUri = Uri.fromFile(temFile).toString();

		if (temFile.exists()) {
			temFile.delete();
		}

		return intent;
	}

	/**
	 * 检查SDCard是否存在
	 * 
	 * @return
	 */
	private boolean isSDCARDMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private Intent getCropImageIntent(Uri inputPhotoUri, Uri outputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputPhotoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 获取保存图片的临时文件
	 */
	private File getTempFile() {
		return isSDCARDMounted() ? getCameraTempFile() : null;
	}

	/**
	 * Creates DCIM/Camera when it is missing and names the file after the current time in
	 * milliseconds; the file itself is not created here.
	 */
	public static File getCameraTempFile() {
		if (!WHISPER_EXT_DIR_FOT_CAMERA.exists()) {
			WHISPER_EXT_DIR_FOT_CAMERA.mkdirs();
		}
		return new File(WHISPER_EXT_DIR_FOT_CAMERA, System.currentTimeMillis()
				+ ".jpg");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA_WITH_DATA:// 相机
			if (resultCode == RESULT_OK) {
				type = "takephoto";
				// The shot goes to the crop step, and mCurrentPhotoFile is repointed to the crop
				// output, so the later takephoto branch returns the cropped file.
				File tmpFile = getTempFile();
				doCropPhoto(mCurrentPhotoFile, tmpFile);
				mCurrentPhotoFile = tmpFile;
			}
			break;
		case REQUEST_CODE_PHOTO_PICKED_WITH_DATA: {// crop取到的数据

			if (resultCode == RESULT_OK) {
				if (type.equals("takephoto")) {
					String photoPath = mCurrentPhotoFile.getAbsolutePath();

					Intent lastIntents = getIntent();
					lastIntents.putExtra("type", "take_photo");// 拍照
					lastIntents.putExtra("take_path", photoPath);
					setResult(RESULT_OK, lastIntents);
				} else {
					// 未返回 data 时使用裁剪输出的临时文件
					Uri uri = data != null ? data.getData() : null;
					String pickPathString = "";
					if (uri == null) {
						if (temUri.startsWith("file:")) {
							pickPathString = temUri.substring(7,
									temUri.length());
						} else {
							pickPathString = temUri;
						}
					} else {
						// A content URI is resolved to a file path through the DATA column of the
						// first row.
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(uri, projection, null, null,null);
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						pickPathString=path;
					}
					Intent lastIntents = getIntent();
					lastIntents.putExtra("type", "take_photo");
					lastIntents.putExtra("take_path", pickPathString);
					setResult(RESULT_OK, lastIntents);
					finish();
					temUri = "";
				}

			}
			// Runs for any result code, so a cancelled crop or pick also closes the screen; no
			// result is set here in that case.
			finish();
			break;
		}
		default:
			break;
		}
	}

	private void doCropPhoto(File path, File outputFile) {
		try {
			// Adds the new shot to the media store before the crop activity is asked to read it.
			MediaScannerConnection
					.scanFile(
							this,
							new String[] { path.getAbsolutePath() },
							new String[] { null },
							null);
			Intent intent = getCropImageIntent(Uri.fromFile(path),
					Uri.fromFile(outputFile));
			startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			// 没有裁剪的应用时返回原图
			Toast.makeText(this, "无法裁剪图片，已使用原图", Toast.LENGTH_LONG).show();
			Intent lastIntents = getIntent();
			lastIntents.putExtra("type", "take_photo");
			lastIntents.putExtra("take_path", path.getAbsolutePath());
			setResult(RESULT_OK, lastIntents);
			finish();
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Broadcasts a media scanner request for filePath; sdScan does the same with this activity as
	 * the context.
	 */
	public static void scanPhotos(Uri filePath, Context context) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(filePath);
		context.sendBroadcast(intent);
	}

	public void sdScan(Uri file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				file);
		sendBroadcast(intent);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without a result, and the key is still passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
