/*
 * Checks saving and the history screen. A save writes a JPEG and records its part list in
 * MyPropertiesConfig under the file's path. The history lists saves newest first and hands the
 * chosen path back, and the editor rebuilds both the avatar and the cell highlights from it. Long
 * press deletes after a confirmation, and the config refuses to read back an unknown class.
 * openHistory builds HistoryActivity from the intent the editor started, since Robolectric does
 * not launch started activities itself.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveAndHistoryTest {
    private static HistoryActivity openHistory(Editor e) {
        e.click(R.id.menuBtnId1);
        e.click(R.id.historyBtnId1);
        Intent intent = shadowOf(e.activity).getNextStartedActivityForResult().intent;
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static GridView grid(HistoryActivity h) {
        return (GridView) ((LinearLayout) h.findViewById(R.id.LinearLayout01)).getChildAt(0);
    }

    private static void longPress(HistoryActivity h, int position) {
        GridView g = grid(h);
        // Calls the grid's long-click listener the way a long press on that item would.
        g.getOnItemLongClickListener().onItemLongClick(g, g.getAdapter().getView(position, null, g), position, position);
        Editor.idle();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Editor.idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void saveWritesTheJpegAndItsPartList() throws Exception {
        Editor e = new Editor();
        e.save();
        File[] saved = e.saved();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("ps_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(jpeg);
        assertEquals(e.preview().getWidth(), jpeg.getWidth());
        List<String> names = new ArrayList<>();
        for (MyImageInfo i : (ArrayList<MyImageInfo>) e.config().read(saved[0].getPath())) names.add(i.Filename);
        // The config entry under the JPEG's path lists 15 part images for the default avatar,
        // among them its hair, background and hat.
        assertEquals(15, names.size());
        assertTrue(names.contains("hair10007b.png") && names.contains("background10017.png") && names.contains("hat10009.png"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void historyListsSavesNewestFirstAndRestoresTheChosenAvatar() throws Exception {
        Editor e = new Editor();
        e.tap(0, 3);
        e.tap(1, 4);
        e.tap(3, 9);
        e.tap(6, 7);
        e.tap(9, 6);
        e.tap(8, 2);
        e.tap(10, 0);
        Bitmap changed = e.preview().copy(Bitmap.Config.ARGB_8888, false);
        // Saving the changed avatar and then the reset default leaves two history entries.
        e.save();
        String first = e.saved()[0].getPath();
        e.click(R.id.menuBtnId1);
        e.click(R.id.resetBtnId);
        e.save();

        HistoryActivity h = openHistory(e);
        GridView g = grid(h);
        assertEquals(2, g.getAdapter().getCount());
        // Newest first puts the earlier save at index 1.
        assertEquals(first, g.getAdapter().getItem(1));
        g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
        // Choosing an entry sets result code 1, and receiveResult delivers that result to the
        // editor as if the history had closed.
        assertEquals(1, shadowOf(h).getResultCode());
        shadowOf(e.activity).receiveResult(shadowOf(e.activity).getNextStartedActivity(), 1, shadowOf(h).getResultIntent());
        Editor.idle();

        assertTrue(changed.sameAs(e.preview()));
        // These are tab and highlighted-cell pairs: the seven tapped cells plus the defaults of
        // the untouched tabs 2, 4, 5, 7 and 13. The restore must bring all of them back from the
        // part list alone.
        int[][] highlighted = {{0, 3}, {1, 4}, {2, 20}, {3, 9}, {4, 39}, {5, 42}, {6, 7}, {7, 33}, {8, 2}, {9, 6}, {10, 0}, {13, 17}};
        for (int[] t : highlighted) {
            e.openTab(t[0]);
            assertEquals("tab " + t[0], t[1], e.fragment(t[0]).curGridViewSelectedPosition);
        }
    }

    @Test
    public void historyOpensEmptyBeforeAnythingWasSaved() {
        // The activity is built without an intent and before any save, so the list has nothing to
        // read.
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(0, grid(h).getAdapter().getCount());
    }

    @Test
    public void deleteAsksThenRemovesFileAndEntryAndTheLastClosesTheList() throws Exception {
        Editor e = new Editor();
        e.save();
        e.save();
        HistoryActivity h = openHistory(e);
        String newest = (String) grid(h).getAdapter().getItem(0);

        longPress(h, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Position 0 is named photo1 in the message.
        assertEquals("Delete photo1 from the list", shadowOf(ask).getMessage().toString());
        // The negative button cancels, so the file, its config entry and its list entry all stay.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(newest).exists());
        assertNotNull(e.config().get(newest));
        assertEquals(2, grid(h).getAdapter().getCount());

        longPress(h, 0);
        // The positive button deletes the file and its config entry and drops the list entry. The
        // screen stays open while entries remain.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(newest).exists());
        assertNull(e.config().get(newest));
        assertEquals(1, grid(h).getAdapter().getCount());
        assertFalse(h.isFinishing());

        // Deleting the last entry leaves no saved files and an empty config, and the history
        // finishes itself.
        longPress(h, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, e.saved().length);
        assertTrue(e.config().toString(), e.config().isEmpty());
        assertTrue(h.isFinishing());
    }

    @Test
    public void configRefusesClassesOutsideItsPackages() throws Exception {
        Editor e = new Editor();
        MyPropertiesConfig config = e.config();
        // A File is written as the value, and reading it back throws InvalidClassException because
        // java.io.File is outside the packages the config accepts.
        config.write("k", new File("x"));
        assertThrows(InvalidClassException.class, () -> config.read("k"));
    }
}
