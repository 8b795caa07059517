/*
 * Loads the native library bfkey when the class initializes and declares its static decryptOP
 * method.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.Activity;

public class afbf {
	
	static {
		System.loadLibrary("bfkey");
	}
	public native static String decryptOP(Activity activity,String inputStr);
}
