package jp.galvarix.myavatar.avatarmakerbody;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/** The editor as a user drives it: started through the manifest, tapped on its tabs and cells. */
class Editor {
    final ActivityController<AvatarMakerHD2016> controller;
    final AvatarMakerHD2016 activity;

    Editor() {
        controller = Robolectric.buildActivity(AvatarMakerHD2016.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        settle();
    }

    /** Lets the pager's scroll to a new page end, as frames would on a screen, so that the pages it leaves are dropped. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.pager.computeScroll(); // reaches the page
        activity.pager.computeScroll(); // ends the scroll
        idle();
    }

    void openTab(int tab) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        settle();
    }

    GridViewFragment fragment(int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GridViewFragment && ((GridViewFragment) f).curTabPosition == tab && f.getView() != null)
                return (GridViewFragment) f;
        }
        throw new AssertionError("no grid for tab " + tab);
    }

    GridView grid(int tab) {
        return (GridView) ((ViewGroup) fragment(tab).getView()).getChildAt(0);
    }

    /** Opens the tab and taps one of its cells. */
    void tap(int tab, int cell) {
        openTab(tab);
        GridView grid = grid(tab);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        idle();
    }

    Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /** The preview's colour at a point of the 600x600 layout. */
    int previewAt(int x, int y) {
        Bitmap b = preview();
        return b.getPixel(x * b.getWidth() / 600, y * b.getHeight() / 600);
    }

    /** The colour in the middle of a part image. */
    int partColor(String name) throws Exception {
        try (InputStream is = activity.getAssets().open(name)) {
            Bitmap b = BitmapFactory.decodeStream(is);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /** The preview's colour in the middle of where cc places a part. */
    int previewAtPart(String name) {
        MyImgCoordinateInfo i = MyCTools.getImgInfo(name);
        return previewAt(i.x + i.w / 2, i.y + i.h / 2);
    }

    File dataDir() {
        File external = activity.getExternalFilesDir(null);
        return external == null ? activity.getFilesDir() : external;
    }

    File[] saved() {
        return new File(dataDir(), "game2015face").listFiles();
    }

    MyPropertiesConfig config() {
        return MyPropertiesConfig.getInstance(new File(dataDir(), "MyPropertiesConfig_c.xml").getPath());
    }

    /** Taps save and waits for the saving thread that it starts. */
    void save() throws InterruptedException {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        click(R.id.downloadBtnId3);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().matches("Thread-\\d+")) t.join(10000);
        }
        idle();
        Thread.sleep(2);
    }
}
