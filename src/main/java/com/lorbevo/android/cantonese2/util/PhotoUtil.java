/*
 * Starts the system photo picker, camera and crop screens, each with its own request code for the
 * caller's onActivityResult to match, then loads, recompresses and scales the images they produce.
 * Crop output and compressed copies use fixed file names under the directory returned by
 * getSavePath, so each new one overwrites the last. compressPhoto reads the image through
 * loadPhoto, writes it as JPEG to its temp file and reads that file back.
 */
package com.lorbevo.android.cantonese2.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil extends FileUtil {

	/**
	 * Request codes; onActivityResult tells the three results apart only by these values.
	 */
	public final static int CAMERA_WITH_DATA = 1;
	public final static int PHOTO_PICKED_WITH_DATA = 2;
	public final static int PHOTO_CROP_WITH_DATA = 3;

	public static final String CROP_TEMP_FILE_NAME = "crop_temp.temp";
	public static final String COMPRESS_TEMP_FILE_NAME = "compress_temp.temp";

	/**
	 * 选择照片
	 * 
	 * @param act
	 */
	public static void choesePhoto(Activity act) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		act.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 使用相机拍照
	 * 
	 * @param act
	 */
	public static void takePhotoByCamera(Activity act) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			act.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param act
	 * @param uri
	 */
	public static void cropPhtot(Activity act, Uri uri, String cropTempFilePath) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop screen writes its result to this file, where getCorpTempFileUri later looks for
		// it with the same path argument.
		intent.putExtra("output",
				Uri.fromFile(new File(getSavePath(cropTempFilePath),
						CROP_TEMP_FILE_NAME)));
		act.startActivityForResult(intent, PHOTO_CROP_WITH_DATA);
	}

	/**
	 * 压缩图片
	 * 
	 * @param act
	 * @param uri
	 */
	public static Bitmap compressPhoto(Uri uri, String compressTempFilePath,
			final int percent, Activity act) {

		BufferedOutputStream bos = null;
		try {

			File compressTempFile = new File(
					getSavePath(compressTempFilePath), COMPRESS_TEMP_FILE_NAME);
			FileOutputStream fos = new FileOutputStream(compressTempFile);
			bos = new BufferedOutputStream(fos);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Bitmap pic = loadPhoto(uri, act);
			// percent is JPEG quality from 0 to 100. If loadPhoto returned null, this throws
			// NullPointerException, which the catch turns into a null result.
			pic.compress(Bitmap.CompressFormat.JPEG, percent, baos);

			bos.write(baos.toByteArray());
			bos.flush();
			baos.close();
			// Reloading from the flushed file makes the returned bitmap show the JPEG loss rather
			// than the original pixels.
			return loadPhoto(Uri.fromFile(compressTempFile), act);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * 获取裁剪图片的Uri
	 */
	public static Uri getCorpTempFileUri(String cropTempFilePath) {
		File cropTempFile = new File(getSavePath(cropTempFilePath),
				CROP_TEMP_FILE_NAME);
		Uri uri = null;
		// Null until a crop has been saved under that path.
		if (cropTempFile.exists()) {
			uri = Uri.fromFile(cropTempFile);
		}
		return uri;
	}

	/**
	 * 获取压缩图片的Uri
	 */
	public static Uri getCompressTempFileUri(String compressTempFilePath) {
		File compressTempFile = new File(
				getSavePath(compressTempFilePath), COMPRESS_TEMP_FILE_NAME);
		Uri uri = null;
		if (compressTempFile.exists()) {
			uri = Uri.fromFile(compressTempFile);
		}
		return uri;
	}

	/**
	 * 加载照片
	 * 
	 * @param uri
	 * @param act
	 */
	public static Bitmap loadPhoto(Uri uri, Activity act) {
		Bitmap pic = null;
		try {
			// IO failures are printed and give null rather than throwing.
			pic = MediaStore.Images.Media.getBitmap(act.getContentResolver(), uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pic;
	}

	/**
	 * 方法说明：将Bitmap缩放到指定的大小
	 */
	public static Bitmap lessenBitmap(final Bitmap src, final int lessenW, final int lessenH) {

		if (src == null) {
			return null;
		}
		
		int w = src.getWidth();
		int h = src.getHeight();
		// The float cast avoids integer division: 100 / 400 as ints gives 0, but as float gives
		// 0.25. Width and height scale separately, so 400x200 to 100x100 uses 0.25 and 0.5 and
		// changes the aspect ratio.
		float scaleWidth = (float) lessenW / w;
		float scaleHeight = (float) lessenH / h;
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		// True turns on filtering for a smoother scaled image.
		return Bitmap.createBitmap(src, 0, 0, w, h, m, true);
		
		
	}

}
