package jp.galvarix.myavatar.avatarmakerbody;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own WallpaperManager shadow is broken at SDK 35; this one, registered in
 * robolectric.properties, keeps a copy of the bitmap set as wallpaper (the app recycles it right after).
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
