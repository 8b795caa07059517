/*
 * Keeps long values in one private preferences file, opened again on each call. putLong saves with
 * apply, which updates memory at once and writes to disk in the background.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Long values kept in the app's SharedPreferences; 0 when unset.
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key) {
		return getSP(context).getLong(key, 0);
	}

	public static void putLong(Context context, String key, long value) {
		getSP(context).edit().putLong(key, value).apply();
	}
}
