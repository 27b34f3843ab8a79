/*
 * Makes square images. Each image is decoded at a reduced sample size so its short side stays near
 * a target size, and then a centered square is cut from it. Input can be a file path or a bitmap
 * already in memory. A bitmap is first re-encoded to JPEG bytes so BitmapFactory can read its
 * bounds and then decode it from the same buffer. The scaleAndCrop entry points print any
 * exception and return null. A separate helper reads one EXIF attribute from a file.
 */
package com.privario.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {

	/**
	 * If the decode fails, BitmapFactory gives null and crop then throws on it. That exception is
	 * caught here, so the caller gets null rather than an exception.
	 */
	public static Bitmap scaleAndCrop(String imagePath, int toSize) {
		Bitmap result = null;
		try {
			Bitmap bitmap = scale(imagePath, toSize);
			result = crop(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 图片缩放
	 * 
	 * @param imagePath
	 * @param toSize
	 * @return
	 */
	public static Bitmap scale(String imagePath, int toSize) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		// decodeFile这个方法，如果inJustDecodeBounds = true，并不回去真正的分配空间，但是可以获取到图片的尺寸大小。
		BitmapFactory.decodeFile(imagePath, options);
		// aspectRatio is the long side divided by the short side, so scaledSize is the long side
		// the image would have if its short side were exactly toSize.
		float aspectRatio = 0;
		float width = options.outWidth;
		float height = options.outHeight;
		if (width < height) {
			aspectRatio = height / width;
		} else {
			aspectRatio = width / height;
		}
		float scaledSize = toSize * aspectRatio;

		// sampleSize works out to shortSide / toSize, truncated. For 3000x4000 with toSize 300:
		// aspectRatio 1.333, scaledSize 400, sampleSize = max(7.5, 10) = 10. The decoder rounds this
		// down to 8, giving 375x500, so the short side stays at least toSize.
		int sampleSize = (int) (Math.max(width / scaledSize, height / scaledSize));
		options.inSampleSize = sampleSize;
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	public static Bitmap scaleAndCrop(Bitmap image, int toSize) {
		Bitmap result = null;
		try {
			Bitmap bitmap = scale(image, toSize);
			result = crop(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Bitmap scale(Bitmap image, int toSize) {
		Options options = new Options();
		options.inJustDecodeBounds = true;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is written as JPEG at quality 100 to keep re-encoding loss small. The same
		// bytes are then decoded twice, once for the bounds only and once for the pixels.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] jpegBytes = baos.toByteArray();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(jpegBytes);

		// decodeStream这个方法，如果inJustDecodeBounds = true，并不回去真正的分配空间，但是可以获取到图片的尺寸大小。
		BitmapFactory.decodeStream(inputStream, null, options);
		// 重新从头读取流，供真正解码使用
		inputStream.reset();
		float aspectRatio = 0;
		float width = options.outWidth;
		float height = options.outHeight;
		if (width < height) {
			aspectRatio = height / width;
		} else {
			aspectRatio = width / height;
		}
		float scaledSize = toSize * aspectRatio;

		// Same rule as the file variant: the quotient works out to the short side divided by
		// toSize, truncated.
		int sampleSize = (int) (Math.max(width / scaledSize, height / scaledSize));
		options.inSampleSize = sampleSize;
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeStream(inputStream, null, options);
	}

	public static Bitmap crop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		// The square's side is the shorter dimension, and x or y centers it along the longer one.
		// For example, 500x375 gives side 375, x (500-375)/2 = 62 and y 0.
		int retX = w > h ? h : w;// 方形裁剪，以最短边为直径
		int retY = w > h ? h : w;
		int x = w > h ? (w - h) / 2 : 0;
		int y = w > h ? 0 : (h - w) / 2;
		return Bitmap.createBitmap(bitmap, x, y, retX, retY, null, false);
	}
	
	public static Map<String, String> getExifInfo(String imagePath) {
		ExifInterface exif;
		try {
			exif = new ExifInterface(imagePath);
			Map<String, String> result = new HashMap<String, String>();
			// Only the OrderNo tag is read. Its map value is null when the image has no such
			// attribute.
			result.put("OrderNo", exif.getAttribute("OrderNo"));
			return result;
		} catch (IOException e) {
			// An unreadable file is logged and the method returns null rather than an empty map.
			Log.i("Tomas", e.getMessage());
		}
		return null;
	}
}
