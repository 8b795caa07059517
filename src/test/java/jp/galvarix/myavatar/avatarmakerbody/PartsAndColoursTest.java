/*
 * Checks how taps on part and colour cells change the composed preview. Each colour is read at a
 * point of the 600x600 layout and compared with the middle pixel of the part's own asset. Tinted
 * colours are predicted by hairTinted, and assertColor allows a small per-channel error. Locked
 * cells either show a toast or ask to watch a video. One test drives MyFCView on its own to watch
 * a layer being added, replaced and removed.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartsAndColoursTest {
    /** The hair's colour matrix moves the part's colour by the tint less the hair's base colour (63, 61, 74). */
    private static int hairTinted(int art, int tint) {
        // Each channel is art + tint - base, clamped to 0..255. For example, art red 100 with tint
        // red 200 gives 100 + 200 - 63 = 237, and a tint equal to the base colour leaves the art
        // unchanged.
        return Color.rgb(clamp(Color.red(art) + Color.red(tint) - 63), clamp(Color.green(art) + Color.green(tint) - 61),
                clamp(Color.blue(art) + Color.blue(tint) - 74));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static void assertColor(int expected, int actual) {
        // Compares blue, green and red one byte at a time (shifts 0, 8 and 16) with a tolerance of
        // 2 and ignores alpha.
        for (int shift = 0; shift < 24; shift += 8)
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                    Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 2);
    }

    @Test
    public void pickingAPartRecomposesThePreviewAndHighlightsTheCell() throws Exception {
        Editor e = new Editor();
        e.tap(9, 7);
        assertEquals(e.partColor("nose20007.png"), e.previewAtPart("nose20007.png"));
        assertEquals(7, e.fragment(9).curGridViewSelectedPosition);
        // back to the cell chosen before: the preview follows it
        e.tap(9, 4);
        assertEquals(e.partColor("nose20004.png"), e.previewAtPart("nose20004.png"));
        assertEquals(4, e.fragment(9).curGridViewSelectedPosition);
    }

    @Test
    public void composerAddsReplacesAndRemovesALayerAndItsListenerSeesEachDraw() throws Exception {
        Editor e = new Editor();
        final Bitmap[] shown = new Bitmap[1];
        MyFCView view = new MyFCView(120, 150, 120);
        view.setDrawListener(new MyFCView.DrawListener() {
            public void onDraw(Bitmap bitmap) {
                shown[0] = bitmap;
            }
        });
        MyImgCoordinateInfo i = MyCTools.getImgInfo("nose20004.png");
        // The nose's centre is mapped from the 600x600 layout by the factors 120/600 and 150/600;
        // for example, the point (300, 300) becomes (60, 75).
        int x = (i.x + i.w / 2) * 120 / 600, y = (i.y + i.h / 2) * 150 / 600;
        view.addSence(BitmapFactory.decodeStream(e.activity.getAssets().open("nose20007.png")), "nose20007.png", 5);
        assertEquals(120, shown[0].getHeight());
        assertEquals(e.partColor("nose20007.png"), shown[0].getPixel(x, y));
        // Without this check the two noses could match at that point, and the replace check below
        // would pass trivially.
        assertNotEquals(e.partColor("nose20007.png"), e.partColor("nose20004.png"));
        // Adding to the same layer 5 replaces the earlier nose instead of stacking, as the pixel
        // now matches nose20004.
        view.addSence(BitmapFactory.decodeStream(e.activity.getAssets().open("nose20004.png")), "nose20004.png", 5);
        assertEquals(e.partColor("nose20004.png"), shown[0].getPixel(x, y));
        view.deleteSence(5);
        assertEquals(Color.TRANSPARENT, shown[0].getPixel(x, y));
    }

    @Test
    public void firstCellRemovesTheHair() throws Exception {
        Editor e = new Editor();
        // (150, 240) lies on the default hair, so once the hair is removed the background shows
        // through there.
        assertEquals(e.partColor("hair10007b.png"), e.previewAt(150, 240));
        e.tap(0, 0);
        assertEquals(e.partColor("background10017.png"), e.previewAt(150, 240));
        assertEquals(0, e.fragment(0).curGridViewSelectedPosition);
    }

    @Test
    public void swatchTintsTheHairAndResetClearsIt() throws Exception {
        Editor e = new Editor();
        int art = e.partColor("hair10007b.png");
        e.tap(1, 5);
        // Cell 5 tints with hair_color_05, and cell 0 clears the tint, so the raw art shows again
        // exactly.
        assertColor(hairTinted(art, e.activity.getResources().getColor(R.color.hair_color_05)), e.previewAt(150, 240));
        e.tap(1, 0);
        assertEquals(art, e.previewAt(150, 240));
    }

    @Test
    public void pickerDialogOkTintsWithTheChosenColour() throws Exception {
        Editor e = new Editor();
        int art = e.partColor("hair10007b.png");
        // Cell 26 of the colour tab opens the picker dialog instead of applying a swatch.
        e.tap(1, 26);
        DialogFragment f = (DialogFragment) e.activity.getSupportFragmentManager().findFragmentByTag("HoloColorDialogFragment");
        AlertDialog dialog = (AlertDialog) f.getDialog();
        ColorPicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.setColor(0xFF2060C0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the activity's receiver handle the OK broadcast and apply the tint before
        // the preview is read.
        Editor.idle();
        assertNotEquals(art, e.previewAt(150, 240));
        assertColor(hairTinted(art, picker.getColor()), e.previewAt(150, 240));
    }

    private static ColorPicker findPicker(View v) {
        // Depth-first search of the view tree for the first ColorPicker; returns null when there
        // is none.
        if (v instanceof ColorPicker) return (ColorPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPicker p = findPicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void lockedCellWithoutRewardedVideoIsUndoneWithTheToast() throws Exception {
        Editor e = new Editor();
        // Tab 0 cell 20 is locked and no video is loaded, so the tap is undone: the toast shows,
        // cell 8 stays highlighted and the default hair stays.
        e.tap(0, 20);
        assertEquals(e.activity.getString(R.string.NoLoadRewardedVideoAd), ShadowToast.getTextOfLatestToast());
        assertEquals(8, e.fragment(0).curGridViewSelectedPosition);
        assertEquals(e.partColor("hair10007b.png"), e.previewAt(150, 240));
    }

    @Test
    public void lockedCellWithARewardedVideoLoadedAsksAndItsYesShowsTheVideo() throws Exception {
        Editor e = new Editor();
        final int[] shown = {0};
        // A loaded video, set among the tests alone: the ad stand-in never loads one.
        e.activity.rewardedVideoAd = new RewardedVideoAd() {
            public void loadAd(String adUnitId, AdRequest adRequest) {
            }

            public boolean isLoaded() {
                return true;
            }

            public void show() {
                shown[0]++;
            }

            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            }
        };
        e.tap(0, 20);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt appears without changing the preview, and here its negative button is the one
        // that shows the video.
        assertEquals("After WATCH AD ", shadowOf(prompt).getTitle().toString());
        assertEquals(e.partColor("hair10007b.png"), e.previewAt(150, 240));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Editor.idle();
        assertEquals(1, shown[0]);
        assertEquals(8, e.fragment(0).curGridViewSelectedPosition);
        // Showing the video alone unlocks nothing; without the reward callback the item stays
        // locked.
        assertTrue(e.activity.isLockedItem(0, 20));
    }
}
