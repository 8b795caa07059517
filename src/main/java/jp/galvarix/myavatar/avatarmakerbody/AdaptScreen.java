/*
 * Scales layout values designed for a 480 by 800 reference screen to the real display, and places
 * views in a RelativeLayout with the scaled size and margins. The constructor reads the display
 * metrics once from the Activity, keeps the shorter side as windW and the longer as windH, and
 * records whether the configuration is landscape. Each scaling method divides by 480 on the short
 * axis and 800 on the long axis, and swaps which stored side it uses when landscape. The add
 * methods read loc as width, height, left margin and top margin.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdaptScreen {
	private int windW;
	private int windH;
	/**
	 * Filled once by the constructor; the scaling methods use only the two sides copied out of it.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private Context context;
	/**
	 * Set only in the constructor, so a later rotation is not seen. It stays false when the
	 * orientation is neither landscape nor portrait, and the portrait formulas then apply.
	 */
	private Boolean isLANDSCAPE = false;

	public int getW() {
		return windW;
	}

	public int getH() {
		return windH;
	}

	public AdaptScreen(Context context) {
		this.context = context;
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int nW = dm.widthPixels;
		int nH = dm.heightPixels;
		// windH is always the longer side, windW the shorter one
		windH = nW > nH ? nW : nH;
		windW = nH < nW ? nH : nW;
		if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLANDSCAPE = true;
		} else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLANDSCAPE = false;
		}
	}

	/**
	 * Returns the same value as screenTransformWDB, as an unrounded float; for example, in
	 * portrait with windW 1080, w 100 gives 100 * 1080 / 480 = 225.
	 */
	public float ZoomW(float w) {
		float temprate = 1.0f;
		if (!isLANDSCAPE) {
			temprate = w * windW * 1.0f / 480;
		} else {
			temprate = w * windH * 1.0f / 800;
		}
		return temprate;
	}

	/**
	 * The cast truncates toward zero; for example, in portrait with windH 1920, 100 gives 240, and
	 * 0.3 gives 0.
	 */
	public int screenTransformH(float screenh) {
		int temph = 0;
		if (!isLANDSCAPE) {
			temph = (int) (screenh * windH * 1.0f / 800);
		} else {
			temph = (int) (screenh * windW * 1.0f / 480);
		}
		return temph;
	}

	public int screenTransformW(float screenw) {
		int tempw = 0;
		if (!isLANDSCAPE) {
			tempw = (int) (screenw * windW * 1.0f / 480);
		} else {
			tempw = (int) (screenw * windH * 1.0f / 800);
		}
		return tempw;
	}

	/**
	 * The view is added with the scaled size and margins first, and its background is set from
	 * imgid after that.
	 */
	public void addView(View ivpng, int imgid, int[] loc, RelativeLayout temprl) {
		int tempw = screenTransformW(loc[0]);
		int temph = screenTransformH(loc[1]);
		int leftMargin = screenTransformW(loc[2]);
		int topMargin = screenTransformH(loc[3]);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				tempw, temph);
		rlp.leftMargin = leftMargin;
		rlp.topMargin = topMargin;
		temprl.addView(ivpng, rlp);
		ivpng.setBackgroundResource(imgid);
	}

	public void addView(View ivpng, int[] loc, RelativeLayout temprl) {
		int tempw = screenTransformW(loc[0]);
		int temph = screenTransformH(loc[1]);
		int leftMargin = screenTransformW(loc[2]);
		int topMargin = screenTransformH(loc[3]);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				tempw, temph);
		rlp.leftMargin = leftMargin;
		rlp.topMargin = topMargin;
		temprl.addView(ivpng, rlp);
	}

	public void addView(View ivpng, int imgid, float[] loc, RelativeLayout temprl) {
		int tempw = screenTransformW(loc[0]);
		int temph = screenTransformH(loc[1]);
		int leftMargin = screenTransformW(loc[2]);
		int topMargin = screenTransformH(loc[3]);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				tempw, temph);
		rlp.leftMargin = leftMargin;
		rlp.topMargin = topMargin;
		temprl.addView(ivpng, rlp);
		ivpng.setBackgroundResource(imgid);
	}

	public void addView(View ivpng, float[] loc, RelativeLayout temprl) {
		int tempw = screenTransformW(loc[0]);
		int temph = screenTransformH(loc[1]);
		int leftMargin = screenTransformW(loc[2]);
		int topMargin = screenTransformH(loc[3]);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				tempw, temph);
		rlp.leftMargin = leftMargin;
		rlp.topMargin = topMargin;
		temprl.addView(ivpng, rlp);
	}

	/**
	 * These float versions skip truncation, so addViewDB can scale the width before it multiplies
	 * by the aspect ratio.
	 */
	public float screenTransformHDB(float screenh) {
		float tempdbh = 0;
		if (!isLANDSCAPE) {
			tempdbh = screenh * windH * 1.0f / 800;
		} else {
			tempdbh = screenh * windW * 1.0f / 480;
		}
		return tempdbh;
	}

	public float screenTransformWDB(float screenw) {
		float tempdbw = 0;
		if (!isLANDSCAPE) {
			tempdbw = screenw * windW * 1.0f / 480;
		} else {
			tempdbw = screenw * windH * 1.0f / 800;
		}
		return tempdbw;
	}

	/**
	 * Uses the same layout as the three-argument addViewDB, then sets the background.
	 */
	public void addViewDB(View ivpng, int imgid, float[] loc,
			RelativeLayout temprl) {
		addViewDB(ivpng, loc, temprl);
		ivpng.setBackgroundResource(imgid);
	}

	/**
	 * loc is taken as raw pixels and is not passed through the 480 by 800 scaling.
	 */
	public void addViewNoScale(View ivpng, int[] loc, RelativeLayout temprl) {
		int tempw = loc[0];
		int temph = loc[1];
		int leftMargin = loc[2];
		int topMargin = loc[3];
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				tempw, temph);
		rlp.leftMargin = leftMargin;
		rlp.topMargin = topMargin;
		temprl.addView(ivpng, rlp);
	}

	/**
	 * loc[1] is ignored. For example, in portrait with windW 1080 and loc[0] 48, the width is 108
	 * and the height is (int)(108 * 800 / 365) = 236.
	 */
	public void addViewDB(View ivpng, float[] loc, RelativeLayout temprl) {
		int tempw = screenTransformW(loc[0]);
		// height derived from the width with a fixed 800:365 aspect ratio
		int temph = (int) (screenTransformWDB(loc[0]) * 1.0f * 800 / 365);
		int leftMargin = screenTransformW(loc[2]);
		int topMargin = screenTransformH(loc[3]);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				tempw, temph);
		rlp.leftMargin = leftMargin;
		rlp.topMargin = topMargin;
		temprl.addView(ivpng, rlp);
	}
}
