/*
 * Static image helpers with one piece of shared state: a name-to-coordinates map that callers fill
 * through setImgInfoMap and read with getImgInfo. The other helpers open assets and decode in two
 * passes, shrinking large images by a power of two before any pixels load. They also scale, save
 * as JPEG at quality 100 and start a share chooser.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers of the editor: the part coordinate table read from the asset cc, decoding, scaling,
 * saving and sharing of pictures.
 */
public class MyCTools {
	/**
	 * The map starts empty, so getImgInfo returns null for every name until setImgInfoMap is
	 * called.
	 */
	private static ArrayMap<String, MyImgCoordinateInfo> imgInfoMap = new ArrayMap<String, MyImgCoordinateInfo>();

	public static void setImgInfoMap(ArrayMap<String, MyImgCoordinateInfo> map) {
		imgInfoMap = map;
	}

	public static MyImgCoordinateInfo getImgInfo(String name) {
		return imgInfoMap.get(name);
	}

	public static InputStream getAssetInputStream(Context context, String name) throws IOException {
		return context.getAssets().open(name);
	}

	/**
	 * Halves the image only while the result stays at least as wide as width.
	 */
	private static int getSampleSize(BitmapFactory.Options options, int width) {
		int sampleSize = 1;
		// For example, outWidth 2000 with width 400 steps from 1 to 2 (1000 >= 400) and then to 4
		// (500 >= 400). It stops at 4 because 250 < 400, so the image decodes 500 pixels wide.
		while (options.outWidth / (sampleSize * 2) >= width) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static Bitmap decodeStream(InputStream is, int width) throws IOException {
		// The stream is copied into a byte array because both the bounds pass and the pixel pass
		// read the data from the start. The stream is closed here, so callers must not reuse it.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int i;
		while ((i = is.read(b)) != -1) {
			baos.write(b, 0, i);
		}
		is.close();
		byte[] data = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = getSampleSize(options, width);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap decodeFile(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getSampleSize(options, width);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	public static void saveImage(Bitmap bitmap, String path) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void SharePhoto(String path, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.setType("image/jpeg");
		activity.startActivity(Intent.createChooser(intent, "Share to "));
	}
}
