/*
 * Initializes LitePal with the application context when the app process starts.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.Application;

import org.litepal.LitePal;

public class myApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		LitePal.initialize(this);
	}
}
