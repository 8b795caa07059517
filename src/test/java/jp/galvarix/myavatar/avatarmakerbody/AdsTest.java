/*
 * Drives the editor under Robolectric to check its ad bookkeeping: rewarded videos unlocking
 * locked cells for six minutes, interstitial callbacks saved as one row, the daily and hourly
 * request limits, and the warning and blocking after repeated clicks. Rows of AdsDataSupport are
 * seeded and counted through LitePal. Type 2 rows come from the interstitial listener and type 3
 * rows from rewarded videos. A positive tInterstitialAdFailedToLoadTime is taken as proof that a
 * request went out, so tests zero it first.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final long HOUR = 60 * 60 * 1000;

    /** A row as the ad listeners leave it. */
    private static void adRow(int type, long shown, long firstClicked, int clicks) {
        AdsDataSupport row = new AdsDataSupport();
        row.setmAdtype(type);
        row.setmAdShowTime(shown);
        row.setmAdFirstClickedTime(firstClicked);
        row.setmAdClickedNum(clicks);
        // save() returns false when LitePal fails to store the row, so a seeding failure stops the
        // test here.
        assertTrue(row.save());
    }

    private static int rows(String... conditions) {
        return LitePal.where(conditions).count(AdsDataSupport.class);
    }

    private static TextView timer(Editor e) {
        return (TextView) e.activity.findViewById(R.id.timeTextView);
    }

    private static void watchVideo(Editor e, boolean rewarded) {
        e.activity.onRewardedVideoAdOpened();
        if (rewarded) e.activity.onRewarded(null);
        e.activity.onRewardedVideoAdClosed();
        e.settle();
    }

    @Test
    public void watchedVideoUnlocksAllItemsForSixMinutesAcrossRestarts() throws Exception {
        Editor e = new Editor();
        assertTrue(e.activity.isLockedItem(0, 20));
        assertEquals(View.GONE, timer(e).getVisibility());
        watchVideo(e, true);
        assertEquals(1, rows("mAdtype = ?", "3"));
        assertFalse(e.activity.isLockedItem(0, 20));
        assertEquals(View.VISIBLE, timer(e).getVisibility());
        // The timer shows the time left as hh:mm:ss. Just after the video it reads 00:06:00, or
        // 00:05:xx once a second has passed.
        assertTrue(timer(e).getText().toString().matches("00:0[56]:\\d\\d"));
        e.tap(0, 20);
        // Tab 0 cell 20 was locked before the video. Now the tap goes through, and the preview at
        // (150, 240) shows that hair.
        assertEquals(e.partColor("hair10019b.png"), e.previewAt(150, 240));

        // Destroying the activity and building a new Editor models a restart. The unlock survives
        // it because its start time is kept in preferences.
        e.controller.pause().stop().destroy();
        Editor restarted = new Editor();
        assertFalse(restarted.activity.isLockedItem(12, 15));
        assertEquals(View.VISIBLE, timer(restarted).getVisibility());

        // Moving the start back six minutes and one second puts it past the unlock window, so the
        // next start locks items and hides the timer again.
        SPUtils.putLong(RuntimeEnvironment.getApplication(), "ActRewTime", System.currentTimeMillis() - 6 * 60 * 1000 - 1000);
        restarted.controller.pause().stop().destroy();
        Editor expired = new Editor();
        assertTrue(expired.activity.isLockedItem(0, 20));
        assertEquals(View.GONE, timer(expired).getVisibility());
    }

    @Test
    public void videoClosedWithoutRewardUnlocksNothing() {
        Editor e = new Editor();
        watchVideo(e, false);
        assertEquals(1, rows("mAdtype = ?", "3"));
        assertTrue(e.activity.isLockedItem(0, 20));
        assertEquals(View.GONE, timer(e).getVisibility());
    }

    @Test
    public void interstitialOpenClickAndCloseSaveOneRow() {
        Editor e = new Editor();
        MainBaseActionActivity.MyAvatarAdmobAdListener listener = e.activity.new MyAvatarAdmobAdListener(e.activity);
        listener.onAdOpened();
        assertEquals(1, rows("mAdtype = ? AND mAdClickedNum = ?", "2", "0"));
        listener.onAdClicked();
        listener.onAdClicked();
        listener.onAdClosed();
        e.settle();
        assertEquals(1, rows("mAdtype = ?", "2"));
        // Two clicks and a close update that same row instead of adding one: the count becomes 2,
        // both times are set, and the interval text ends with a comma.
        assertEquals(1, rows("mAdtype = ? AND mAdClickedNum = ? AND mAdFirstClickedTime > ? AND mAdCloseTime > ? AND mAdClickedIntervalStr LIKE ?",
                "2", "2", "0", "0", "%,"));
        assertTrue(MainActivity.getPreIntAdsClickedTime(e.activity) > 0);
    }

    @Test
    public void interstitialRequestsKeepTheDailyAndHourlyLimits() {
        Editor e = new Editor();
        long now = System.currentTimeMillis();
        e.activity.tInterstitialAdFailedToLoadTime = 0;
        MainActivity.setPreIntAdsClickedTime(e.activity, now - HOUR);
        e.activity.createAdmobInterstitialAd();
        assertEquals("no request within a day of a click", 0, e.activity.tInterstitialAdFailedToLoadTime);
        // A click 25 hours ago is outside the one-day wait, so this call sends a request.
        MainActivity.setPreIntAdsClickedTime(e.activity, now - 25 * HOUR);
        e.activity.createAdmobInterstitialAd();
        assertTrue(e.activity.tInterstitialAdFailedToLoadTime > 0);

        // Four shows ten minutes ago count toward the hourly limit, and the one two hours ago does
        // not, so a request is still allowed. One more recent show makes five and blocks it.
        for (int i = 0; i < 4; i++) adRow(2, now - 10 * 60 * 1000, 0, 0);
        adRow(2, now - 2 * HOUR, 0, 0);
        e.activity.tInterstitialAdFailedToLoadTime = 0;
        e.activity.createAdmobInterstitialAd();
        assertTrue("a request under 5 shown in the last hour", e.activity.tInterstitialAdFailedToLoadTime > 0);
        adRow(2, now - 10 * 60 * 1000, 0, 0);
        e.activity.tInterstitialAdFailedToLoadTime = 0;
        e.activity.createAdmobInterstitialAd();
        assertEquals("no request after 5 in an hour", 0, e.activity.tInterstitialAdFailedToLoadTime);
    }

    @Test
    public void tipsDialogOnRepeatedClicksAndItsOkMarksTheRowsInvalid() {
        long now = System.currentTimeMillis();
        // These seeded rows, one ad clicked twice within the day, make a fresh editor show the
        // warning as it starts.
        adRow(2, now - HOUR, now - HOUR, 2);
        adRow(3, now - 2 * HOUR, now - 2 * HOUR, 1);
        Editor e = new Editor();
        e.settle();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tips);
        assertEquals("Tips: Please don't click the same ads repeately", shadowOf(tips).getTitle().toString());
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        e.settle();
        // Exactly one seeded row ends up flagged, after which checkCurMultipleClicked reports
        // nothing left to warn about.
        assertEquals(1, rows("mAdInvalidFlag = ?", "1"));
        assertFalse(MainBaseActionActivity.checkCurMultipleClicked());

        ShadowAlertDialog.reset();
        // Pausing and resuming brings no new warning, because the flagged row no longer counts.
        e.controller.pause().resume();
        e.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void threeRepeatedlyClickedAdsInADayStopAllAdLoading() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) adRow(2, now - HOUR, now - HOUR, 3);
        Editor loading = new Editor();
        assertNotNull(loading.activity.rewardedVideoAd);
        assertTrue(loading.activity.tInterstitialAdFailedToLoadTime > 0);
        loading.controller.pause().stop().destroy();

        // A third ad clicked three times within the day means the rewarded video is never created,
        // no interstitial is requested, and showRewardedVideo returns false.
        adRow(3, now - HOUR, now - HOUR, 3);
        Editor blocked = new Editor();
        assertNull(blocked.activity.rewardedVideoAd);
        assertEquals(0, blocked.activity.tInterstitialAdFailedToLoadTime);
        assertFalse(blocked.activity.showRewardedVideo());
    }
}
