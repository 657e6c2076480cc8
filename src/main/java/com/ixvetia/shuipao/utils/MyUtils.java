/*
 * Runs a pick-then-crop flow from the caller's onActivityResult. Camera and gallery results start
 * the system crop with a new request code. When that crop result returns through dealPicLogic, its
 * bitmap is shown in imageView and passed to the listener. The listener is one static field shared
 * by all callers, and each setIOnImageSettedListener call replaces it.
 */
package com.ixvetia.shuipao.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvetia.shuipao.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片处理：拍照或相册选图后裁剪，裁剪结果显示到 ImageView 并交给监听
 */
public class MyUtils {

	private static final int PHOTO_PICKED_WITH_DATA = 1881;
	private static final int CAMERA_WITH_DATA = 1882;
	private static final int CAMERA_CROP_RESULT = 1883;
	private static final int PHOTO_CROP_RESOULT = 1884;
	/**
	 * Crop output size in pixels; with a 1:1 aspect the result is a 96 by 96 square.
	 */
	private static final int ICON_SIZE = 96;

	private static IOnImageSettedListener onImageSettedListener;

	public static void dealPicLogic(Activity activity, int requestCode, Intent data, ImageView imageView,
			File cameraFile) {
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// The photo is read from cameraFile; data is ignored for this code.
			startCrop(activity, Uri.fromFile(cameraFile), CAMERA_CROP_RESULT);
			break;
		case PHOTO_PICKED_WITH_DATA:
			// A gallery result without data or without a URI ends the flow.
			if (data != null && data.getData() != null) {
				startCrop(activity, data.getData(), PHOTO_CROP_RESOULT);
			}
			break;
		case CAMERA_CROP_RESULT:
		case PHOTO_CROP_RESOULT:
			// A missing bitmap ends the flow silently, with no view change and no callback.
			final Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			if (bitmap == null) {
				break;
			}
			imageView.setImageBitmap(bitmap);
			// 调用方在本方法返回后才设置监听，所以回调放到主线程队列里稍后执行
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (onImageSettedListener != null) {
						onImageSettedListener.onCompleted(bitmap);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 启动系统裁剪，裁剪后的图片以 "data" 返回
	 */
	private static void startCrop(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// With no crop activity on the device, the user gets a toast and the flow stops.
			Toast.makeText(activity, R.string.photoPickerNotFoundText, Toast.LENGTH_SHORT).show();
		}
	}

	public static void setIOnImageSettedListener(IOnImageSettedListener listener) {
		onImageSettedListener = listener;
	}

	public interface IOnImageSettedListener {
		void onCompleted(Bitmap bitmap);
	}

	/**
	 * Bitmap 转 PNG 字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
