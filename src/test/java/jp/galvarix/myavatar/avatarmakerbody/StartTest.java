/*
 * Robolectric test of the editor's first screen: it reads the activity's view field by reflection
 * to check layers 0–14, compares preview pixels with the default parts' colors, checks the tab
 * count and the first grid's size and selection, writes the window out as a PNG, then opens the
 * last tab.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The start: the default avatar's 15 layers, the 14 icon tabs and the hair grid; the screen goes to target/start-screen.png. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void startShowsDefaultAvatarTabsAndFirstGrid() throws Exception {
        Editor e = new Editor();
        // getDeclaredField finds only fields declared in MainBaseActionActivity itself, and
        // setAccessible lets the test read the field whatever its access.
        Field f = MainBaseActionActivity.class.getDeclaredField("mFCView");
        f.setAccessible(true);
        MyFCView view = (MyFCView) f.get(e.activity);
        for (int layer = 0; layer < 15; layer++) assertTrue("layer " + layer, view.containsSence(layer));

        assertEquals(e.partColor("background10017.png"), e.previewAt(10, 10));
        for (String part : new String[]{"hat10009.png", "eye20042f.png", "nose20004.png", "mouth20018.png"})
            assertEquals(part, e.partColor(part), e.previewAtPart(part));

        assertEquals(14, ((ViewGroup) ((ViewGroup) e.activity.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        assertEquals(99, e.grid(0).getAdapter().getCount());
        assertEquals(8, e.fragment(0).curGridViewSelectedPosition);

        View root = e.activity.getWindow().getDecorView();
        // createBitmap throws if the window has not been laid out, since its width and height
        // would then be 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File out = new File(System.getProperty("start.screen", "target/start-screen.png"));
        // A bare file name has no parent, so the absolute path is taken before the folders are
        // created.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        // Index 13 is the last of the 14 tabs counted above.
        e.openTab(13);
        assertEquals(17, e.fragment(13).curGridViewSelectedPosition);
    }
}
