package jp.galvarix.myavatar.avatarmakerbody;

import android.content.Context;

/**
 * The ad state shared by the screens: the interstitial unit, the pacing of shown ads and the times of
 * the last shown and clicked ads, kept with SPUtils.
 */
public class MainActivity {
	public static boolean mNPA = false;
	public static int mClickNum = 0;
	public static long mShowAds = 0;
	public static long mPauseMs = 0;
	public static String myAdmobInterstitialid = "ca-app-pub-3940256099942544/1033173712";

	public static long getPreIntAdsClickedTime(Context context) {
		return SPUtils.getLong(context, "PreIntAdsClickedTime");
	}

	public static void setPreIntAdsClickedTime(Context context, long time) {
		SPUtils.putLong(context, "PreIntAdsClickedTime", time);
	}

	public static void setPreIntAdsShowTime(Context context, long time) {
		SPUtils.putLong(context, "PreIntAdsShowTime", time);
	}

	public static void setPreRewardedAdsClickedTime(Context context, long time) {
		SPUtils.putLong(context, "PreRewardedAdsClickedTime", time);
	}

	public static void setPreRewardedAdsShowTime(Context context, long time) {
		SPUtils.putLong(context, "PreRewardedAdsShowTime", time);
	}
}
