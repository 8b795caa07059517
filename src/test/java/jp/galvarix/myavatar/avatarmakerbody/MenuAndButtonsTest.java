/*
 * Clicks real views of an Editor to check the menu and the buttons behind it. The popup toggles,
 * and its history entry appears only once a save exists. Reset restores the starting preview and
 * the default cell highlights, and wallpaper takes the preview bitmap. Share starts a chooser
 * around a file-provider URI whose JPEG has the preview's width.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MenuAndButtonsTest {
    private static boolean shown(Editor e, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return e.activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void menuTogglesAndShowsHistoryOnlyAfterASave() throws Exception {
        Editor e = new Editor();
        e.click(R.id.menuBtnId1);
        assertTrue(shown(e, R.id.popwinLayoutId) && shown(e, R.id.fullwinLayoutId));
        assertFalse(shown(e, R.id.historyBtnId1));
        e.click(R.id.menuBtnId1);
        assertFalse(shown(e, R.id.popwinLayoutId) || shown(e, R.id.fullwinLayoutId));

        // The save writes a file, and that file is what makes the history button show on the next
        // menu open.
        e.save();
        e.click(R.id.menuBtnId1);
        assertTrue(shown(e, R.id.historyBtnId1));
        // Tapping the full-screen layout behind the popup closes both, just as a second menu tap
        // does.
        e.click(R.id.fullwinLayoutId);
        assertFalse(shown(e, R.id.popwinLayoutId) || shown(e, R.id.fullwinLayoutId));
    }

    @Test
    public void resetBringsBackTheDefaultAvatar() throws Exception {
        Editor e = new Editor();
        // The copy keeps the starting pixels to compare with after the taps and the reset.
        Bitmap start = e.preview().copy(Bitmap.Config.ARGB_8888, false);
        e.tap(9, 7);
        e.tap(1, 3);
        e.tap(13, 2);
        e.click(R.id.menuBtnId1);
        e.click(R.id.resetBtnId);
        assertTrue(start.sameAs(e.preview()));
        assertFalse(shown(e, R.id.popwinLayoutId));
        e.openTab(9);
        // After reset, tab 9 highlights cell 4 and tab 13 highlights cell 17, whatever was tapped
        // before.
        assertEquals(4, e.fragment(9).curGridViewSelectedPosition);
        e.openTab(13);
        assertEquals(17, e.fragment(13).curGridViewSelectedPosition);
    }

    @Test
    public void wallpaperIsThePreview() throws Exception {
        Editor e = new Editor();
        e.click(R.id.menuBtnId1);
        e.click(R.id.settingBtnId);
        assertEquals("Setting Wallpaper Succeeded", ShadowToast.getTextOfLatestToast());
        assertTrue(e.preview().sameAs(WallpaperManagerShadow.wallpaper));
    }

    @Test
    public void shareSendsTheWrittenJpegThroughTheFileProvider() throws Exception {
        Editor e = new Editor();
        e.click(R.id.noteBtnId2);
        Intent chooser = shadowOf(e.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://jp.galvarix.myavatar.avatarmakerbody.fileprovider/images/game2015face.jpg", uri.toString());
        // Reading the file back through the content resolver checks that the provider serves a
        // decodable JPEG as wide as the preview.
        try (InputStream is = e.activity.getContentResolver().openInputStream(uri)) {
            Bitmap jpeg = BitmapFactory.decodeStream(is);
            assertNotNull(jpeg);
            assertEquals(e.preview().getWidth(), jpeg.getWidth());
        }
    }
}
