/*
 * Runs the avatar editor screen and decides when to show Google Mobile Ads interstitial and
 * rewarded video ads. Grid fragments report a chosen cell or a picked colour by broadcast.
 * `tabValueMappingSences` then records the choice in the static per-tab arrays and turns it into
 * one or two layer slots, which `addSences` stores in `mMyList` and hands to `MyFCView` for
 * compositing into `mImageMyShow`. Saving writes that layer list to a properties file keyed by the
 * image path, so `onActivityResult` can rebuild it from the same arrays. Button actions go through
 * `execAdsAction`, which either shows an interstitial and resumes the action in `onAdClosed`, or
 * runs the action at once. Ad lifecycle events are recorded as LitePal rows, and those rows
 * throttle later ads. A rewarded video unlocks locked grid cells for six minutes, with a countdown
 * shown on screen.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.litepal.LitePal;

public class MainBaseActionActivity extends FragmentActivity implements RewardedVideoAdListener {
    /**
     * Null whenever `isCanLoadRewardedVideoAds` blocks loading; otherwise it is replaced by
     * `loadRewardedVideoAdReload`.
     */
    protected RewardedVideoAd rewardedVideoAd;
    /**
     * Becomes true only in `loadRewardedVideoAdReload`, once an instance exists and this activity
     * is its listener. `showRewardedVideo` and `isRewAdsIsOK` refuse to go on while it is false.
     */
    protected boolean isAddedRewardedListen;
    Boolean mBGJpegFlag = true;

    /**
     * Set to the activity in `onCreate` and passed to the interstitial and its listener.
     */
    public Context mC_Context;
    /**
     * Non-null only for requests from `execAdsAction(Intent)`. In that case `showInterstitialAds`
     * skips the time throttle, and `execAdsAction(int)` resets it to null.
     */
    public Intent mC_Intent;

    /**
     * Turns sizes given in 480-wide design units into screen pixels for every layout and for the
     * compositor.
     */
    protected AdaptScreen adaptScreen;
    protected RelativeLayout mTopBannerLayout;
    protected RelativeLayout mPopwinLayout, mFullwinLayout;
    private ImageButton mHistoryBtn;
    protected PagerSlidingTabStrip tabs;
    protected ViewPager pager;
    protected MyPagerAdapter adapter;
    protected final Handler handler = new Handler();
    /**
     * The layered drawable last given to the action bar. `changeColor` fades from it to the new
     * one.
     */
    protected Drawable oldBackground = null;
    /**
     * Accent colour for the tab indicator and action bar, kept across recreation through the
     * instance-state bundle.
     */
    protected int currentColor = 0xFF33B5E6;

    ImageView mImageMyShow;

    /**
     * Codes passed to `execAdsAction(int)` and stored in `mClickBtnIndex`.
     * `adsComAndContinueAction` maps each to its action.
     */
    static final int RESETBTN = 3;
    static final int SETTINGBTN = 2;
    static final int MENUBTN = 4;
    static final int HISTORYBTN = 1;
    static final int NOTEBTN = 5;
    static final int DOWNLOADBTN = 6;

    /**
     * Used for tab-cell taps. It doubles the minimum gap between interstitials to 168 seconds.
     */
    static final int TABITEMCLICK = 10;
    /**
     * The pending action while an interstitial is on screen, so `onAdClosed` can resume it. 0
     * matches no action.
     */
    private int mClickBtnIndex = 0;

    /**
     * Used before API 17, where the layered background is not set directly. Invalidation pushes
     * the drawable into the action bar, and scheduling goes through `handler` so a
     * `TransitionDrawable` can animate.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    /**
     * Path of the saved image last reopened from history.
     */
    private String photoPath = null;
    /**
     * Properties file that maps each saved image path to its list of layer records.
     */
    private String ConfigPath;
    /**
     * Folder for saved images, created in `onCreate`. Whether it has entries decides if history
     * can be opened.
     */
    private String rootPath;
    /**
     * Request code for `HistoryActivity`. `onActivityResult` only handles results with this code.
     */
    public static final int EDITCODE = 1;
    /**
     * Chosen grid cell per tab, indexed by tab position 0 to 13 to match the 14 pager pages. These
     * arrays are static, so every instance and other classes share them.
     */
    public static int[] TABSelectedPosition = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Base asset name chosen per image tab. Layer file names are built by appending "b.png",
     * "f.png" or ".png".
     */
    public static String[] TABSelectedPositionValue = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Chosen colour for the colour tabs 1, 3 and 6. Other entries stay 0.
     */
    public static int[] TABSelectedColor = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Whether a tab's colour applies. When false, the `...WithPosition` helpers return null and
     * the layer gets no tint matrix.
     */
    public static boolean[] TABSelectedColorValid = {false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    private Boolean photoIsEdit = false;
    /**
     * One `MyImageInfo` per layer slot, kept unique by `addSences`. It is written to the config on
     * save and rebuilt on history load. Being static, it outlives the activity.
     */
    private static ArrayList<MyImageInfo> mMyList = new ArrayList<MyImageInfo>();
    private Boolean mIsExistPhoto;
    /**
     * Compositor for the layer slots. Each `Draw()` delivers a bitmap to `mImageMyShow` through
     * the listener set in `onCreate`.
     */
    private MyFCView mFCView;
    /**
     * Tab of the last grid-cell tap received by broadcast.
     */
    private int curLastSelectedTabPosition = 0;


    /**
     * Result codes of `adsLoadedIndex`; only `IS_NULL` and `IS_ADMOB` are returned here.
     */
    static final int IS_NULL = 0;
    static final int IS_ADMOB = 1;
    static final int IS_INMOBI = 2;
    static final int IS_MM = 3;

    /**
     * Row for the current rewarded show. It is created and saved in `onRewardedVideoAdOpened` and
     * completed in `onRewardedVideoAdClosed`.
     */
    protected AdsDataSupport tRewardedAdsRecItem;
    /**
     * Timestamps in ms set by the rewarded listener callbacks. Click fields are reset on each
     * open.
     */
    protected long tRewardedAdLeftApplicationTime;
    protected long tRewardedAdClickedTime;
    protected long tRewardedAdImpressionTime;
    protected long tRewardedAdClosedTime;
    protected long tRewardedAdFailedToLoadTime;
    protected long tRewardedAdLoadedTime;
    protected long tRewardedAdOpenedTime;
    protected long tRewardedAdFirstClickedTime;
    protected long tRewardedAdPreClickedTime;
    protected int tRewardedClickedSum;
    protected String tRewardedAdClickedIntervalStr;
    protected long tRewardedRewardedVideoStartedTime;
    protected long tRewardedRewardedVideoCompletedTime;
    protected long tRewardedRewardedTime;

    /**
     * Created once, lazily, by `createAdmobInterstitialAd`, then reused for every later load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Row for the current interstitial show, filled by `MyAvatarAdmobAdListener` the same way as
     * the rewarded row.
     */
    protected AdsDataSupport tInterstitialAdsRecItem;
    protected long tInterstitialAdLeftApplicationTime;
    protected long tInterstitialAdClickedTime;
    protected long tInterstitialAdClosedTime;
    protected long tInterstitialAdFailedToLoadTime;
    protected long tInterstitialAdLoadedTime;
    protected long tInterstitialAdOpenedTime;
    protected long tInterstitialAdFirstClickedTime;
    protected long tInterstitialAdPreClickedTime;
    protected int tInterstitialClickedSum;
    protected String tInterstitialAdClickedIntervalStr;

    /**
     * Only creates the ad and sets the unit id. `createAdmobInterstitialAd` attaches the listener
     * right after.
     */
    protected void addAdmobInterstitialAd() {
        interstitialAd = new InterstitialAd(mC_Context);
        interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
    }

    /**
     * Requests an interstitial only if all gates pass. Repeated clicks must not be blocked, and
     * the last recorded click must be more than 24 hours (86,400,000 ms, within int range) old.
     * Fewer than five interstitials may have opened in the past hour.
     */
    public void createAdmobInterstitialAd() {
        if (!isCanLoadInterstitialAds()) return;

        // no interstitial for a day after one was clicked
        if ((System.currentTimeMillis() - MainActivity.getPreIntAdsClickedTime(this)) <= 1000 * 60 * 60 * 24)
            return;

        // Cut-off one hour back. For example, at now = 10,000,000 ms the cut-off is 6,400,000.
        long prehourTime = System.currentTimeMillis() - 1000 * 60 * 60;
        // Counts rows of type 2, which `onAdOpened` saves, shown after the cut-off. The query
        // parameters are passed as strings.
        int hourAdsNum = LitePal.where("mAdtype = ? AND mAdShowTime > ?", "2", "" + prehourTime).count(AdsDataSupport.class);
        if (hourAdsNum >= 5) return;

        // Creates the ad and its listener only once, so ad callbacks always go to a single
        // listener.
        if (interstitialAd == null) {
            addAdmobInterstitialAd();
            interstitialAd.setAdListener(new MyAvatarAdmobAdListener(mC_Context));
        }
        // Skips a new request while one is still loading. The extras cap the content rating at "T"
        // and add "npa" = "1" when `MainActivity.mNPA` is set.
        if (!interstitialAd.isLoading()) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "T");
            if (MainActivity.mNPA)
                extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Reports whether an interstitial is ready to show right now.
     */
    int adsLoadedIndex() {
        if (interstitialAd != null && interstitialAd.isLoaded())
            return IS_ADMOB;
        return IS_NULL;
    }

    /**
     * Returns true only when an ad was actually shown. The caller then leaves the pending action
     * to `onAdClosed`; on false it runs the action at once.
     */
    boolean showInterstitialAds() {
        Boolean isShow;
        int showType = adsLoadedIndex();

        if (mC_Intent != null) {
            isShow = true;
        } else {
            // button clicks only show an ad if enough time has passed since the last one
            MainActivity.mClickNum++;
            MainActivity.mClickNum = (MainActivity.mClickNum % 8);
            // Ms since the last show. For example, 100,000 ms blocks a tab tap (at most 168 s) but
            // allows a button (over 84 s).
            long tempDValue = (System.currentTimeMillis() - MainActivity.mShowAds);
            if (tempDValue <= 1000.0 * 84)
                isShow = false;
            else if ((mClickBtnIndex == TABITEMCLICK) && (tempDValue <= (1000.0 * 168)))
                isShow = false;
            else
                isShow = true;
        }
        // Even an eligible request shows nothing unless an ad is loaded. The show time is stamped
        // here and again in `onAdOpened`.
        if (isShow && (showType == IS_ADMOB)) {
            interstitialAd.show();
            MainActivity.mShowAds = System.currentTimeMillis();
        } else {
            isShow = false;
        }
        return isShow;
    }

    /**
     * Overlay that animates out after an interstitial closes. `mMainRunnable` hides it after 700
     * ms, the same length as the animation.
     */
    RelativeLayout mAdsImg;
    Handler mMainHandler = new Handler();
    Runnable mMainRunnable = new Runnable() {
        @Override
        public void run() {
            jmpAdsExecAction();
        }
    };

    private void jmpAdsExecAction() {
        mAdsImg.setVisibility(View.GONE);
    }

    public int mShowInterstitialAd = 1;

    /**
     * Runs the action saved in `mClickBtnIndex`, either directly or from `onAdClosed`. For intent
     * requests the index is 0, which matches no branch, so only the preload step runs.
     */
    private void adsComAndContinueAction() {
        if (mClickBtnIndex == HISTORYBTN) {
            clickHistoryBtnAction();
        } else if (mClickBtnIndex == SETTINGBTN) {
            clickSettingBtnAction();
        } else if (mClickBtnIndex == RESETBTN) {
            clickResetBtnAction();
        } else if (mClickBtnIndex == MENUBTN) {
            clickMenuBtnAction();
        } else if (mClickBtnIndex == NOTEBTN) {
            clickNoteBtnShareAction();
        } else if (mClickBtnIndex == DOWNLOADBTN) {
            clickDownloadBtnSaveAction();
        } else if (mClickBtnIndex == TABITEMCLICK) {
            clickTabItemNeedExecAnimation();
        }

        // Preloads the next interstitial when none is ready, so a later click can show it.
        if (adsLoadedIndex() == IS_NULL) {
            createAdmobInterstitialAd();
        }
    }

    /**
     * Intent requests are always eligible for an ad, since `mC_Intent` is non-null during
     * `showInterstitialAds`.
     */
    public void execAdsAction(Intent mIntent) {
        mC_Intent = mIntent;
        mClickBtnIndex = 0;
        if (!showInterstitialAds()) {
            adsComAndContinueAction();
        }
    }

    /**
     * Button or tab requests are subject to the 84 and 168 second gaps in `showInterstitialAds`.
     */
    public void execAdsAction(int mIndex) {
        mC_Intent = null;
        mClickBtnIndex = mIndex;
        if (!showInterstitialAds()) {
            adsComAndContinueAction();
        }
    }

    /**
     * Each `click...Action` closes the popup menu after acting, except menu, share and download.
     */
    void clickHistoryBtnAction() {
        historyBtn();
        dismissPopWin();
    }

    void clickSettingBtnAction() {
        wallpaperBtn(mImageMyShow);
        dismissPopWin();
    }

    /**
     * Reset must refresh the pager so the grid fragments show the default selections again.
     */
    void clickResetBtnAction() {
        resetBtn();
        refreshTabAndPage();
        dismissPopWin();
    }

    /**
     * Toggles the popup and its full-screen backdrop together. The history button is shown only
     * when the save folder has entries.
     */
    void clickMenuBtnAction() {
        if (mPopwinLayout.getVisibility() == View.GONE) {
            mPopwinLayout.setVisibility(View.VISIBLE);
            mFullwinLayout.setVisibility(View.VISIBLE);
            mIsExistPhoto = new File(rootPath).list().length > 0;
            if (mIsExistPhoto) {
                mHistoryBtn.setVisibility(View.VISIBLE);
            } else {
                mHistoryBtn.setVisibility(View.GONE);
            }
        } else {
            mPopwinLayout.setVisibility(View.GONE);
            mFullwinLayout.setVisibility(View.GONE);
        }
    }

    void clickNoteBtnShareAction() {
        if (Build.VERSION.SDK_INT < 24) {
            String imagePathName = rootPath + "game2015face" + ".jpg";
            // The drawing cache must be enabled before it is read and destroyed afterwards, or
            // later captures could reuse a stale bitmap.
            mImageMyShow.setDrawingCacheEnabled(true);
            MyCTools.saveImage(mImageMyShow.getDrawingCache(true), imagePathName);
            mImageMyShow.destroyDrawingCache();
            MyCTools.SharePhoto(imagePathName, this);
            return;
        } else {
            //生成文件夹
            File files = new File(getFilesDir(), "images");
            // `mkdir` creates only the last folder; `filesDir` already exists.
            if (!files.exists()) {
                //不存在则生成文件夹，不能递归创建该文件夹
                files.mkdir();
            }

            String files_path = getFilesDir().getPath() + "/images";
            String imagePathName = files_path + "/game2015face" + ".jpg";
            mImageMyShow.setDrawingCacheEnabled(true);
            MyCTools.saveImage(mImageMyShow.getDrawingCache(true), imagePathName);
            mImageMyShow.destroyDrawingCache();

            // Same file as `imagePathName`. `FileProvider` needs a `File` to build the content
            // URI.
            File file = new File(files, "game2015face.jpg"); //添加访问的路径
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            mIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(mIntent, "Share to "));
        }
    }

    void clickDownloadBtnSaveAction() {
        saveBtn();
    }

    /**
     * Plays a 600 ms zoom-in on the avatar image.
     */
    void clickTabItemNeedExecAnimation() {
        YoYo.with(Techniques.ZoomInDown).duration(600).playOn(mImageMyShow);
    }

    /**
     * Hides the popup menu and its backdrop if shown; it is safe to call when both are already
     * hidden.
     */
    private void dismissPopWin() {
        if (mPopwinLayout.getVisibility() == View.VISIBLE) mPopwinLayout.setVisibility(View.GONE);
        if (mFullwinLayout.getVisibility() == View.VISIBLE) mFullwinLayout.setVisibility(View.GONE);
    }

    /**
     * After notifying the adapter, moves the pager three pages ahead, wrapping around. For
     * example, page 12 of 14 gives (12 + 3) % 14 = 1. Then it refreshes the tab strip.
     */
    private void refreshTabAndPage() {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            int item = (pager.getCurrentItem() + 3) % adapter.getCount();
            pager.setCurrentItem(item);
        }
        tabs.notifyDataSetChanged();
    }

    /**
     * Ignores a null context and a null or empty message.
     */
    private void showToast(Context mContext, String msg) {
        if (mContext != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles clicks on action-bar views by id. Only history goes through `execAdsAction`, and
     * only when saved images exist; the other buttons act without an ad.
     */
    public void onActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.resetBtnId:
                resetBtn();
                refreshTabAndPage();
                dismissPopWin();
                break;
            case R.id.settingBtnId:
                clickSettingBtnAction();
                break;
            case R.id.menuBtnId1:
                clickMenuBtnAction();
                break;
            case R.id.historyBtnId1:
                mIsExistPhoto = new File(rootPath).list().length > 0;
                if (mIsExistPhoto) {
                    execAdsAction(HISTORYBTN);
                } else {
                    dismissPopWin();
                }
                break;
            case R.id.noteBtnId2:
                clickNoteBtnShareAction();
                break;
            case R.id.downloadBtnId3:
                clickDownloadBtnSaveAction();
                break;
        }
    }

    /**
     * Builds an OK-only dialog without showing it; callers call `show()`.
     */
    protected Dialog onCreateDiaLog(String title, String msg) {
        Dialog aboutDialog =
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create();
        return aboutDialog;
    }

    /**
     * Re-entry flag for `saveBtn`. It is set and cleared within the same call.
     */
    private int mClickSave = 0;

    /**
     * Names the file `ps_<current ms>.jpg` in `rootPath`. The completion dialog appears at once,
     * while the writing in `save` continues on a worker thread.
     */
    public void saveBtn() {
        if (mClickSave == 1) return;
        mClickSave = 1;
        String savePath = rootPath + "/ps_" + System.currentTimeMillis() + ".jpg";
        save(savePath, mImageMyShow);
        AlertDialog aboutDialog = (AlertDialog) onCreateDiaLog("Saving completed!", "The photo is now in Photos album");
        aboutDialog.show();
        mClickSave = 0;
    }

    /**
     * The drawing cache is enabled on the calling thread and read on the worker. The worker writes
     * the layer list under `path` in the config, then the JPEG, then inserts a copy into
     * `MediaStore`, then broadcasts a scan request.
     */
    protected void save(final String path, final View faceView) {
        faceView.setDrawingCacheEnabled(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyPropertiesConfig.getInstance(ConfigPath).write(path, mMyList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bmp = faceView.getDrawingCache(true);
                MyCTools.saveImage(bmp, path);

                ContentResolver cr = getContentResolver();
                // The title passed is `path` up to its last '/', which is the folder part. The
                // description is empty.
                MediaStore.Images.Media.insertImage(cr, bmp, path.substring(0, path.lastIndexOf("/")), "");

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

                faceView.destroyDrawingCache();
            }
        }).start();
    }


    /**
     * Re-entry flag for `wallpaperBtn`, cleared at the end of the same call.
     */
    private int mClickWallpaper = 0;

    /**
     * Sets a snapshot of `view` as the system wallpaper. A missing drawing cache shows up as a
     * `NullPointerException` and is only logged, and the success toast is then skipped. The cache
     * is destroyed in every case.
     */
    public void wallpaperBtn(View view) {
        if (mClickWallpaper == 1) return;
        mClickWallpaper = 1;

        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap wallpaperBitmap = view.getDrawingCache(true);

            wallpaperManager.setBitmap(wallpaperBitmap);
            wallpaperBitmap.recycle();
            Toast.makeText(getApplicationContext(), "Setting Wallpaper Succeeded", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            view.destroyDrawingCache();
        }
        mClickWallpaper = 0;
    }

    /**
     * Lists left edges for tiles of width `screenHeight`, centred in `displayWidth`. First comes
     * the centre tile, then tiles stepping left until one starts at or before 0, then right until
     * one starts at or past the width. For 400 and 1000 it returns [300, -100, 700, 1100].
     */
    public ArrayList<Integer> getAllXs(int screenHeight, int temp1, int displayWidth, int temp2) {
        ArrayList<Integer> mXList = new ArrayList<Integer>();
        int x1 = (displayWidth - screenHeight) / 2;
        mXList.add(x1);

        int x3 = x1;
        while (x3 > 0) {
            x3 = x3 - screenHeight;
            mXList.add(x3);
        }

        int x2 = x1;
        while (x2 < displayWidth) {
            x2 = x2 + screenHeight;
            mXList.add(x2);
        }
        return mXList;
    }

    /**
     * Scales `mp` to `screenHeight` keeping its aspect, then centres it over the chosen background
     * stretched to full size. For a 480x480 bitmap at height 1920 and width 1080, the scaled width
     * is 1920 and x = (1080 - 1920) / 2 = -420, so the sides are cut off.
     */
    private Bitmap getWallpaperBitmap(Bitmap mp, int displayWidth, int screenHeight) {
        int screenWidth = (int) (1.0f * mp.getWidth() * screenHeight / mp.getHeight());
        Bitmap wallpaperBitmap = MyCTools.ZoomBitmap(mp, screenWidth, screenHeight);

        Bitmap output = Bitmap.createBitmap(displayWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Background from the tab 13 selection. If it fails to load, the area behind the avatar
        // stays transparent.
        Bitmap mBitmap = getBitmap(MainBaseActionActivity.TABSelectedPositionValue[13] + ".png");
        if (mBitmap != null) {
            Bitmap mScreenBitmap = MyCTools.ZoomBitmap(mBitmap, displayWidth, screenHeight);
            try {
                canvas.drawBitmap(mScreenBitmap, 0, 0, new Paint());
                mScreenBitmap.recycle();
            } catch (Exception e) {
            }
        }
        canvas.drawBitmap(wallpaperBitmap, (displayWidth - screenWidth) / 2, 0, new Paint());

        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Frees the scaled avatar once it has been drawn, unless it is the output bitmap itself.
        if (!output.equals(wallpaperBitmap) && (output.hashCode() != wallpaperBitmap.hashCode())) {
            if (!wallpaperBitmap.isRecycled()) {
                wallpaperBitmap.recycle();
            }
        }
        return output;
    }

    /**
     * Opens the saved-image list. The chosen image comes back in `onActivityResult` under
     * `EDITCODE`.
     */
    public void historyBtn() {
        mIsExistPhoto = new File(rootPath).list().length > 0;
        if (mIsExistPhoto) {
            Intent mIntent = new Intent(this, HistoryActivity.class);
            startActivityForResult(mIntent, EDITCODE);
        }
    }

    /**
     * Strips the layer suffix to get the base name stored per tab. "hair10007b.png" gives
     * "hair10007" and "face20020.png" gives "face20020". "b.png" and "f.png" are tried before
     * ".png". A suffix at index 0, null, or fewer than 5 characters gives "".
     */
    private String getTabFileNameFromSenceFileName(String senceFileName) {
        if (senceFileName == null || senceFileName.equals("") || senceFileName.length() < 5) {
            return "";
        }
        int indexValue = 0;

        indexValue = senceFileName.lastIndexOf("b.png");
        if (indexValue > 0) {
            return senceFileName.substring(0, indexValue);
        }

        indexValue = senceFileName.lastIndexOf("f.png");
        if (indexValue > 0) {
            return senceFileName.substring(0, indexValue);
        }

        indexValue = senceFileName.lastIndexOf(".png");
        if (indexValue > 0) {
            return senceFileName.substring(0, indexValue);
        }

        return "";
    }

    /**
     * Rebuilds the avatar from a saved image. Extra "Key" is the image path used as the config
     * key. Any failure resets to the default avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == EDITCODE) {
            if (data == null) return;
            // Clears the compositor so slots missing from the saved list are not left over from
            // the current avatar.
            mFCView.clear();
            String key = data.getExtras().getString("Key");
            try {
                photoIsEdit = true;
                photoPath = key;

                // Zeroes the tab arrays so tabs absent from the saved list stay empty instead of
                // keeping current values.
                cleanArrayData();

                ArrayList<MyImageInfo> mArrayList = (ArrayList<MyImageInfo>) MyPropertiesConfig.getInstance(ConfigPath).read(key);
                int i = 0;
                // restore the color tabs first so the image tabs are drawn with them
                for (; i < mArrayList.size(); i++) {
                    MyImageInfo mII = mArrayList.get(i);
                    // Records without a colour tab have colour tab -1, from
                    // `getColorTabWithSencePos`, and are skipped in this pass.
                    if (mII.mcurTabPosition < 0 || mII.mColorTabPosition < 0) continue;
                    TABSelectedPosition[mII.mColorTabPosition] = mII.mColorGridViewPosition;
                    TABSelectedColor[mII.mColorTabPosition] = mII.mIntColor;
                    // A stored colour of 0 means none was chosen, so the tab is marked invalid and
                    // its layers draw untinted.
                    if (mII.mIntColor != 0) {
                        TABSelectedColorValid[mII.mColorTabPosition] = true;
                    } else {
                        TABSelectedColorValid[mII.mColorTabPosition] = false;
                    }
                }
                for (i = 0; i < mArrayList.size(); i++) {
                    MyImageInfo mII = mArrayList.get(i);
                    if (mII.mcurTabPosition < 0) {
                        // a layer that no tab chooses (the blush) comes back as it was saved
                        addSences(mII.Filename, mII.color, mII.sencePos);
                        mFCView.Draw();
                        continue;
                    }
                    // `getImgTabWithSencePos` never yields 1, 3 or 6, so this always stores the
                    // file name. The colour argument 0 is never written, and tints come from the
                    // arrays filled in the first pass.
                    tabValueMappingSences(mII.mcurTabPosition, mII.mgridviewposition, getTabFileNameFromSenceFileName(mII.Filename), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Replaces the list after a failed restore. `resetBtn` then fills it with the
                // default layers.
                mMyList = new ArrayList<MyImageInfo>();
                resetBtn();
            }
            // Refreshes the pages so the grids show the restored selections.
            refreshTabAndPage();
        }

    }

    /**
     * Replaces the action bar content with an inflated layout stretched to fill it. It does
     * nothing when there is no action bar.
     */
    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(layoutId, null);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v, layout);
        }
    }

    /**
     * Receives selections from the grid fragments. A cell tap carries the cell name, grid position
     * and tab. On colour tabs 1, 3 and 6 the cell name is looked up as a colour resource. A picker
     * event carries a custom colour for a tab, where 0 clears it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String mAction = intent.getAction();
            if (mAction == null) return;
            if (mAction.equals("TAB_IMG_CLICKED_ACTION_NAME")) {
                String mSelectedGridViewCurCellName = intent.getStringExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME");
                int mGridViewPosition = intent.getIntExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION", -1);
                int mCurrentTabPosition = intent.getIntExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION", -1);
                int mIntColor = 0;
                if (mCurrentTabPosition == 1) {
                    mIntColor = getIntColorByResID(mCurrentTabPosition, mGridViewPosition, mSelectedGridViewCurCellName);
                } else if (mCurrentTabPosition == 3) {
                    mIntColor = getIntColorByResID(mCurrentTabPosition, mGridViewPosition, mSelectedGridViewCurCellName);
                } else if (mCurrentTabPosition == 6) {
                    mIntColor = getIntColorByResID(mCurrentTabPosition, mGridViewPosition, mSelectedGridViewCurCellName);
                }
                tabValueMappingSences(mCurrentTabPosition, mGridViewPosition, mSelectedGridViewCurCellName, mIntColor);
                curLastSelectedTabPosition = mCurrentTabPosition;

            } else if (mAction.equals("HOLO_PICKER_ACTION_NAME")) {
                String mOP = intent.getStringExtra("HOLO_PICKER_EXTRA_OP");
                int mCurrentTabPosition = intent.getIntExtra("HOLO_PICKER_EXTRA_TAB_POSITION", -1);
                int mCurrentGridPosition = intent.getIntExtra("HOLO_PICKER_EXTRA_GRID_POSITION", -1);
                int mCurrentIntColor = intent.getIntExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", 0);
                // Checked here because `TABSelectedColorValid` is written before
                // `tabValueMappingSences` can apply its own bounds check.
                if (mCurrentTabPosition < 0 || mCurrentTabPosition >= TABSelectedColorValid.length) return;

                if (mCurrentIntColor == 0) {
                    TABSelectedColorValid[mCurrentTabPosition] = false;
                } else {
                    TABSelectedColorValid[mCurrentTabPosition] = true;
                }

                // Passes an empty name; for colour tabs only the colour and grid position are
                // stored.
                tabValueMappingSences(mCurrentTabPosition, mCurrentGridPosition, "", mCurrentIntColor);
            }
        }
    };

    /**
     * Listens for both broadcast actions. `onDestroy` unregisters it.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TAB_IMG_CLICKED_ACTION_NAME");
        myIntentFilter.addAction("HOLO_PICKER_ACTION_NAME");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Looks up a resource id by name and type in this app's package; `getIdentifier` returns 0
     * when none matches.
     */
    public int getResId(String name, String type) {
        String mPKG = getApplicationContext().getApplicationInfo().packageName;
        return getApplicationContext().getApplicationContext().getResources().getIdentifier(name, type, mPKG);
    }

    /**
     * Sets the tab's colour as valid only when the lookup succeeds. An unknown name gives id 0,
     * `getColor` throws, and the result is 0 with the tab marked invalid.
     */
    private int getIntColorByResID(int tabPosition, int gridPosition, String selectedNameStr) {
        int mIntColor = 0;
        try {
            mIntColor = getResources().getColor(getResId(selectedNameStr, "color"));
            TABSelectedColorValid[tabPosition] = true;
        } catch (Exception e) {
            TABSelectedColorValid[tabPosition] = false;
        }
        return mIntColor;
    }

    /**
     * Builds a 4x5 tint matrix whose offsets are the picked colour minus the fixed base values.
     * For red 128 the red offset is 128 - 63 = 65. Entry 18 becomes 0.5 + alpha/510: 1.0 for alpha
     * 255 and about 0.75 for alpha 128.
     */
    protected float[] getHairFColorByint(int mColor) {
        float mf[] = {
                1f, 0, 0, 0, 63,
                0, 1f, 0, 0, 61,
                0, 0, 1f, 0, 74,
                0, 0, 0, 1f, 0};

        mf[4] = Color.red(mColor) - mf[4];
        mf[9] = Color.green(mColor) - mf[9];
        mf[14] = Color.blue(mColor) - mf[14];

        mf[18] = mf[18] / 2.0f + getAlphaScale(Color.alpha(mColor)) / 2.0f;
        return mf;
    }

    /**
     * Same arithmetic and base values as the front-hair version.
     */
    protected float[] getHairBColorByint(int mColor) {
        float mf[] = {
                1f, 0, 0, 0, 63,
                0, 1f, 0, 0, 61,
                0, 0, 1f, 0, 74,
                0, 0, 0, 1f, 0};

        mf[4] = Color.red(mColor) - mf[4];
        mf[9] = Color.green(mColor) - mf[9];
        mf[14] = Color.blue(mColor) - mf[14];

        mf[18] = mf[18] / 2.0f + getAlphaScale(Color.alpha(mColor)) / 2.0f;
        return mf;
    }

    /**
     * Same scheme with base values 255, 240, 224. Picking 0xFFFFF0E0 gives zero offsets and alpha
     * scale 1.0, which is the identity matrix.
     */
    protected float[] getBodyAndFaceColorByint(int mColor) {
        float mf[] = {
                1f, 0, 0, 0, 255,
                0, 1f, 0, 0, 240,
                0, 0, 1f, 0, 224,
                0, 0, 0, 1f, 0};

        mf[4] = Color.red(mColor) - mf[4];
        mf[9] = Color.green(mColor) - mf[9];
        mf[14] = Color.blue(mColor) - mf[14];

        mf[18] = mf[18] / 2.0f + getAlphaScale(Color.alpha(mColor)) / 2.0f;
        return mf;
    }

    /**
     * Same scheme with base values 58, 60, 50.
     */
    protected float[] getEyeFColorByint(int mColor) {
        float mf[] = {
                1f, 0, 0, 0, 58,
                0, 1f, 0, 0, 60,
                0, 0, 1f, 0, 50,
                0, 0, 0, 1f, 0};

        mf[4] = Color.red(mColor) - mf[4];
        mf[9] = Color.green(mColor) - mf[9];
        mf[14] = Color.blue(mColor) - mf[14];

        mf[18] = mf[18] / 2.0f + getAlphaScale(Color.alpha(mColor)) / 2.0f;
        return mf;
    }

    /**
     * The `...WithPosition` helpers return null when the colour tab has no valid colour, and
     * `addSences` passes that null on to the compositor.
     */
    protected float[] getHairFColorByintWithPosition(int tabPosition, int mColor) {
        if (TABSelectedColorValid[tabPosition]) {
            return getHairFColorByint(mColor);
        } else {
            return null;
        }
    }

    protected float[] getHairBColorByintWithPosition(int tabPosition, int mColor) {
        if (TABSelectedColorValid[tabPosition]) {
            return getHairBColorByint(mColor);
        } else {
            return null;
        }
    }

    protected float[] getBodyAndFaceColorByintWithPosition(int tabPosition, int mColor) {
        if (TABSelectedColorValid[tabPosition]) {
            return getBodyAndFaceColorByint(mColor);
        } else {
            return null;
        }
    }

    protected float[] getEyeFColorByintWithPosition(int tabPosition, int mColor) {
        if (TABSelectedColorValid[tabPosition]) {
            return getEyeFColorByint(mColor);
        } else {
            return null;
        }
    }

    /**
     * Matrix from a colour resource name, with offsets equal to the red, green and blue values
     * since the base offsets are 0. The alpha row is left as is. It returns null when the name is
     * not a colour resource.
     */
    protected float[] getColorByResID(int tabPosition, int gridPosition, String selectedNameStr) {
        float mf[] = {
                1.0f, 0, 0, 0, 0,
                0, 0, 1.0f, 0, 0,
                0, 0, 1.0f, 0, 0,
                0, 0, 0, 1, 0};
        int mColor = 0;
        try {
            mColor = getResources().getColor(getResId(selectedNameStr, "color"));
        } catch (Exception e) {
            return null;
        }
        mf[4] = Color.red(mColor) - mf[4];
        mf[9] = Color.green(mColor) - mf[9];
        mf[14] = Color.blue(mColor) - mf[14];
        return mf;
    }

    /**
     * Maps alpha 0 to 255 onto 0 to 1; for example, 51 gives 0.2.
     */
    protected float getAlphaScale(float mAlpha) {
        return (mAlpha * 1.0f / 255);
    }

    /**
     * Out-of-range tabs are ignored.
     */
    protected void setImgNameValue2Array(int tabPosition, int gridPosition, String selectedNameStr) {
        if (tabPosition < 0 || tabPosition >= TABSelectedPosition.length) return;
        TABSelectedPosition[tabPosition] = gridPosition;
        TABSelectedPositionValue[tabPosition] = selectedNameStr;
    }

    /**
     * Writes the same `TABSelectedPosition` array as image tabs, so a colour tab's entry holds the
     * grid position of its colour.
     */
    protected void setColorValue2Array(int tabPosition, int gridPosition, int intColor) {
        if (tabPosition < 0 || tabPosition >= TABSelectedPosition.length) return;
        TABSelectedPosition[tabPosition] = gridPosition;
        TABSelectedColor[tabPosition] = intColor;
    }

    /**
     * Stores the choice, then re-adds every layer slot the tab affects with current names and
     * tints, then redraws once. Tab 0 sets hair slots 1 and 13 and tab 1 tints them. Tab 2 sets
     * face slot 4; tab 4 sets body slots 2 and 3; tab 3 tints 4 and 2. Tab 5 sets eye slots 8 and
     * 9, with 9 tinted by tab 6.
     */
    protected void tabValueMappingSences(int curTabPosition, int gridViewPosition, String cellViewSelectedFileName, int intColor) {
        if (curTabPosition < 0 || curTabPosition >= TABSelectedPosition.length) return;
        // tabs 1, 3 and 6 are color pickers
        if (curTabPosition == 1 || curTabPosition == 3 || curTabPosition == 6) {
            setColorValue2Array(curTabPosition, gridViewPosition, intColor);
        } else {
            setImgNameValue2Array(curTabPosition, gridViewPosition, cellViewSelectedFileName);
        }

        // Colour tabs rebuild their layers from the stored base name. For example, a tab 3 colour
        // change reloads both `face<name>.png` and the body back layer.
        switch (curTabPosition) {
            case 0:
                addSences(TABSelectedPositionValue[0] + "b.png", getHairBColorByintWithPosition(1, TABSelectedColor[1]), 1);
                addSences(TABSelectedPositionValue[0] + "f.png", getHairFColorByintWithPosition(1, TABSelectedColor[1]), 13);
                break;
            case 1:
                addSences(TABSelectedPositionValue[0] + "b.png", getHairBColorByintWithPosition(1, TABSelectedColor[1]), 1);
                addSences(TABSelectedPositionValue[0] + "f.png", getHairFColorByintWithPosition(1, TABSelectedColor[1]), 13);
                break;
            case 2:
                addSences(TABSelectedPositionValue[2] + ".png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 4);
                break;
            case 3:
                addSences(TABSelectedPositionValue[2] + ".png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 4);
                addSences(TABSelectedPositionValue[4] + "b.png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 2);
                break;
            case 4:
                addSences(TABSelectedPositionValue[4] + "b.png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 2);
                addSences(TABSelectedPositionValue[4] + "f.png", null, 3);
                break;
            case 5:
                addSences(TABSelectedPositionValue[5] + "b.png", null, 8);
                addSences(TABSelectedPositionValue[5] + "f.png", getEyeFColorByintWithPosition(6, TABSelectedColor[6]), 9);
                break;
            case 6:
                addSences(TABSelectedPositionValue[5] + "f.png", getEyeFColorByintWithPosition(6, TABSelectedColor[6]), 9);
                break;
            case 7:
                addSences(TABSelectedPositionValue[7] + ".png", null, 7);
                break;
            case 8:
                addSences(TABSelectedPositionValue[8] + ".png", null, 6);
                break;
            case 9:
                addSences(TABSelectedPositionValue[9] + ".png", null, 5);
                break;
            case 10:
                addSences(TABSelectedPositionValue[10] + ".png", null, 10);
                break;
            case 11:
                addSences(TABSelectedPositionValue[11] + ".png", null, 12);
                break;
            case 12:
                addSences(TABSelectedPositionValue[12] + ".png", null, 14);
                break;
            case 13:  //BG
                addSences(TABSelectedPositionValue[13] + ".png", null, 0);
                break;
        }
        // `addSences` does not draw, so one `Draw()` here shows all slots changed above.
        mFCView.Draw();

        // The zoom animation plays only when the tab differs from the previous call's tab.
        // `mPriTabPosition` is static, so this carries over between instances.
        if (mPriTabPosition != curTabPosition) {
            clickTabItemNeedExecAnimation();
            mPriTabPosition = curTabPosition;
        }
    }

    static int mPriTabPosition = 0;
    /**
     * Empties every tab entry; only history loading uses it.
     */
    private void cleanArrayData() {
        TABSelectedPosition[0] = 0;
        TABSelectedPosition[1] = 0;
        TABSelectedPosition[2] = 0;
        TABSelectedPosition[3] = 0;
        TABSelectedPosition[4] = 0;
        TABSelectedPosition[5] = 0;
        TABSelectedPosition[6] = 0;
        TABSelectedPosition[7] = 0;
        TABSelectedPosition[8] = 0;
        TABSelectedPosition[9] = 0;
        TABSelectedPosition[10] = 0;
        TABSelectedPosition[11] = 0;
        TABSelectedPosition[12] = 0;
        TABSelectedPosition[13] = 0;

        TABSelectedPositionValue[0] = "";
        TABSelectedPositionValue[1] = "";
        TABSelectedPositionValue[2] = "";
        TABSelectedPositionValue[3] = "";
        TABSelectedPositionValue[4] = "";
        TABSelectedPositionValue[5] = "";
        TABSelectedPositionValue[6] = "";
        TABSelectedPositionValue[7] = "";
        TABSelectedPositionValue[8] = "";
        TABSelectedPositionValue[9] = "";
        TABSelectedPositionValue[10] = "";
        TABSelectedPositionValue[11] = "";
        TABSelectedPositionValue[12] = "";
        TABSelectedPositionValue[13] = "";

        TABSelectedColor[0] = 0;
        TABSelectedColor[1] = 0;
        TABSelectedColor[2] = 0;
        TABSelectedColor[3] = 0;
        TABSelectedColor[4] = 0;
        TABSelectedColor[5] = 0;
        TABSelectedColor[6] = 0;
        TABSelectedColor[7] = 0;
        TABSelectedColor[8] = 0;
        TABSelectedColor[9] = 0;
        TABSelectedColor[10] = 0;
        TABSelectedColor[11] = 0;
        TABSelectedColor[12] = 0;
        TABSelectedColor[13] = 0;

        TABSelectedColorValid[0] = false;
        TABSelectedColorValid[1] = false;
        TABSelectedColorValid[2] = false;
        TABSelectedColorValid[3] = false;
        TABSelectedColorValid[4] = false;
        TABSelectedColorValid[5] = false;
        TABSelectedColorValid[6] = false;
        TABSelectedColorValid[7] = false;
        TABSelectedColorValid[8] = false;
        TABSelectedColorValid[9] = false;
        TABSelectedColorValid[10] = false;
        TABSelectedColorValid[11] = false;
        TABSelectedColorValid[12] = false;
        TABSelectedColorValid[13] = false;
    }

    /**
     * Default selections. The names agree with the files `resetBtn` adds, so later tab changes
     * rebuild the same default layers.
     */
    private void resetArrayData() {
        TABSelectedPosition[0] = 8;
        TABSelectedPosition[1] = 0;
        TABSelectedPosition[2] = 20;
        TABSelectedPosition[3] = 0;
        TABSelectedPosition[4] = 39;
        TABSelectedPosition[5] = 42;
        TABSelectedPosition[6] = 0;
        TABSelectedPosition[7] = 33;
        TABSelectedPosition[8] = 18;
        TABSelectedPosition[9] = 4;
        TABSelectedPosition[10] = 33;
        TABSelectedPosition[11] = 2;
        TABSelectedPosition[12] = 10;
        TABSelectedPosition[13] = 17;

        TABSelectedPositionValue[0] = "hair" + "10007";
        TABSelectedPositionValue[1] = "color" + "0";
        TABSelectedPositionValue[2] = "face" + "20020";
        TABSelectedPositionValue[3] = "color" + "0";
        TABSelectedPositionValue[4] = "body" + "20039";
        TABSelectedPositionValue[5] = "eye" + "20042";
        TABSelectedPositionValue[6] = "color" + "0";
        TABSelectedPositionValue[7] = "eyebrow" + "20033";
        TABSelectedPositionValue[8] = "mouth" + "20018";
        TABSelectedPositionValue[9] = "nose" + "20004";
        TABSelectedPositionValue[10] = "feature" + "20032";
        TABSelectedPositionValue[11] = "glasses" + "10001";
        TABSelectedPositionValue[12] = "hat" + "10009";
        TABSelectedPositionValue[13] = "background" + "10017";

        TABSelectedColor[0] = 0;
        TABSelectedColor[1] = 0;
        TABSelectedColor[2] = 0;
        TABSelectedColor[3] = 0;
        TABSelectedColor[4] = 0;
        TABSelectedColor[5] = 0;
        TABSelectedColor[6] = 0;
        TABSelectedColor[7] = 0;
        TABSelectedColor[8] = 0;
        TABSelectedColor[9] = 0;
        TABSelectedColor[10] = 0;
        TABSelectedColor[11] = 0;
        TABSelectedColor[12] = 0;
        TABSelectedColor[13] = 0;

        TABSelectedColorValid[0] = false;
        TABSelectedColorValid[1] = false;
        TABSelectedColorValid[2] = false;
        TABSelectedColorValid[3] = false;
        TABSelectedColorValid[4] = false;
        TABSelectedColorValid[5] = false;
        TABSelectedColorValid[6] = false;
        TABSelectedColorValid[7] = false;
        TABSelectedColorValid[8] = false;
        TABSelectedColorValid[9] = false;
        TABSelectedColorValid[10] = false;
        TABSelectedColorValid[11] = false;
        TABSelectedColorValid[12] = false;
        TABSelectedColorValid[13] = false;
    }

    /**
     * Restores the default avatar: clears the list and compositor, resets the arrays, then adds
     * all 15 slots 0 to 14, drawing after each. Slot 11 has no tab. The files are added directly,
     * so the per-tab animation is skipped in favour of one bounce at the end.
     */
    public void resetBtn() {
        photoIsEdit = false;
        mMyList.clear();
        mFCView.clear();
        resetArrayData();

        addSences("background10017.png", null, 0);
        mFCView.Draw();
        addSences("hair10007b.png", null, 1);
        mFCView.Draw();
        addSences("body20039b.png", null, 2);
        mFCView.Draw();
        addSences("body20039f.png", null, 3);
        mFCView.Draw();
        addSences("face20020.png", null, 4);
        mFCView.Draw();
        addSences("nose20004.png", null, 5);
        mFCView.Draw();
        addSences("mouth20018.png", null, 6);
        mFCView.Draw();
        addSences("eyebrow20033.png", null, 7);
        mFCView.Draw();
        addSences("eye20042b.png", null, 8);
        mFCView.Draw();
        addSences("eye20042f.png", null, 9);
        mFCView.Draw();
        addSences("feature20032.png", null, 10);
        mFCView.Draw();
        addSences("blush10000.png", null, 11);
        mFCView.Draw();
        addSences("glasses10001.png", null, 12);
        mFCView.Draw();
        addSences("hair10007f.png", null, 13);
        mFCView.Draw();
        addSences("hat10009.png", null, 14);
        mFCView.Draw();
        YoYo.with(Techniques.BounceInUp).duration(700).playOn(mImageMyShow);
    }

    /**
     * Names containing "game2015face" are read from the filesystem and all others from assets.
     * Both are decoded to the compositor width (480 design units). Any failure returns null, which
     * `addSences` treats as removing the slot.
     */
    private Bitmap getBitmap(String mFilename) {
        Bitmap bmp = null;
        try {
            bmp = MyCTools.decodeStream(
                    !mFilename.contains("game2015face") ? MyCTools
                            .getAssetInputStream(this, mFilename)
                            : new FileInputStream(mFilename), adaptScreen
                            .screenTransformW(480.0f));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Removes the slot from the compositor and its record from the list. `addSences` keeps at most
     * one record per slot, so stopping at the first match is enough.
     */
    private void deleteSences(int sencePos) {
        mFCView.deleteSence(sencePos);
        for (int j = 0; j < mMyList.size(); j++) {
            int senP = (mMyList.get(j)).getSencePos();
            if (senP == sencePos) {
                mMyList.remove(j);
                break;
            }
        }
    }

    /**
     * Inverse of the slot mapping in `tabValueMappingSences`. Slot 11 and unknown slots give -1,
     * which `onActivityResult` uses to restore them as saved.
     */
    private int getImgTabWithSencePos(int sencePos) {
        int mCurTabPosition = -1;
        switch (sencePos) {
            case 0:
                mCurTabPosition = 13;
                break;
            case 1:
            case 13:
                mCurTabPosition = 0;
                break;
            case 2:
            case 3:
                mCurTabPosition = 4;
                break;
            case 4:
                mCurTabPosition = 2;
                break;
            case 5:
                mCurTabPosition = 9;
                break;
            case 6:
                mCurTabPosition = 8;
                break;
            case 7:
                mCurTabPosition = 7;
                break;
            case 8:
            case 9:
                mCurTabPosition = 5;
                break;
            case 10:
                mCurTabPosition = 10;
                break;
            case 12:
                mCurTabPosition = 11;
                break;
            case 14:
                mCurTabPosition = 12;
                break;
        }
        return mCurTabPosition;
    }

    /**
     * Grid cell of the image tab that owns the slot, read from the current arrays, or -1 for slot
     * 11 and unknown slots.
     */
    private int getImgGridViewPositionWithSencePos(int sencePos) {
        int mGridViewPosition = -1;
        switch (sencePos) {
            case 0:
                mGridViewPosition = TABSelectedPosition[13];
                break;
            case 1:
                mGridViewPosition = TABSelectedPosition[0];
                break;
            case 13:
                mGridViewPosition = TABSelectedPosition[0];
                break;
            case 4:
                mGridViewPosition = TABSelectedPosition[2];
                break;
            case 2:
                mGridViewPosition = TABSelectedPosition[4];
                break;
            case 3:
                mGridViewPosition = TABSelectedPosition[4];
                break;
            case 6:
                mGridViewPosition = TABSelectedPosition[8];
                break;
            case 8:
                mGridViewPosition = TABSelectedPosition[5];
                break;
            case 9:
                mGridViewPosition = TABSelectedPosition[5];
                break;
            case 5:
                mGridViewPosition = TABSelectedPosition[9];
                break;
            case 7:
                mGridViewPosition = TABSelectedPosition[7];
                break;
            case 10:
                mGridViewPosition = TABSelectedPosition[10];
                break;
            case 12:
                mGridViewPosition = TABSelectedPosition[11];
                break;
            case 14:
                mGridViewPosition = TABSelectedPosition[12];
                break;
        }
        return mGridViewPosition;
    }

    /**
     * Only tinted slots 1, 13, 2, 4 and 9 have a colour grid position. Untinted slots 3 and 8 give
     * -1 like the rest.
     */
    private int getColorGridViewPositionWithSencePos(int sencePos) {
        int mGridViewPosition = -1;
        switch (sencePos) {
            case 1:
                mGridViewPosition = TABSelectedPosition[1];
                break;
            case 13:
                mGridViewPosition = TABSelectedPosition[1];
                break;
            case 2:
                mGridViewPosition = TABSelectedPosition[3];
                break;
            case 4:
                mGridViewPosition = TABSelectedPosition[3];
                break;
            case 9:
                mGridViewPosition = TABSelectedPosition[6];
                break;
        }
        return mGridViewPosition;
    }


    /**
     * Colour tab that tints the slot, or -1; `onActivityResult` skips -1 entries when restoring
     * colours.
     */
    private int getColorTabWithSencePos(int sencePos) {
        int mCurTabPosition = -1;
        switch (sencePos) {
            case 1:
                mCurTabPosition = 1;
                break;
            case 13:
                mCurTabPosition = 1;
                break;
            case 2:
                mCurTabPosition = 3;
                break;
            case 4:
                mCurTabPosition = 3;
                break;
            case 9:
                mCurTabPosition = 6;
                break;
        }
        return mCurTabPosition;
    }


    /**
     * The stored colour only while its tab is valid, else 0. `onActivityResult` treats 0 as no
     * colour.
     */
    private int getIntColorValueWithSencePos(int sencePos) {
        int mCurIntColor = 0;
        switch (sencePos) {
            case 1:
                if (TABSelectedColorValid[1]) mCurIntColor = TABSelectedColor[1];
                break;
            case 13:
                if (TABSelectedColorValid[1]) mCurIntColor = TABSelectedColor[1];
                break;
            case 2:
                if (TABSelectedColorValid[3]) mCurIntColor = TABSelectedColor[3];
                break;
            case 4:
                if (TABSelectedColorValid[3]) mCurIntColor = TABSelectedColor[3];
                break;
            case 9:
                if (TABSelectedColorValid[6]) mCurIntColor = TABSelectedColor[6];
                break;
        }
        return mCurIntColor;
    }

    /**
     * Updates the slot's record, or adds one, taking tab and colour data from the static arrays.
     * Callers must therefore update the arrays first. It then loads the bitmap and hands it to the
     * compositor without drawing. A missing bitmap removes the slot and its record.
     */
    private void addSences(String filename, float[] colorf, int sencePos) {

        Boolean found = false;
        int j;
        for (j = 0; j < mMyList.size(); j++) {
            int senP = (mMyList.get(j)).getSencePos();
            if (senP == sencePos) {
                mMyList.get(j).setFilename(filename);
                mMyList.get(j).setColor(colorf);
                mMyList.get(j).setCurTabPosition(getImgTabWithSencePos(sencePos));
                mMyList.get(j).setGridviewPosition(getImgGridViewPositionWithSencePos(sencePos));
                mMyList.get(j).setColorTabPosition(getColorTabWithSencePos(sencePos));
                mMyList.get(j).setColorGridViewPosition(getColorGridViewPositionWithSencePos(sencePos));
                mMyList.get(j).setIntColor(getIntColorValueWithSencePos(sencePos));
                found = true;
                break;
            }
        }
        if (!found) {
            MyImageInfo mII = new MyImageInfo(sencePos, filename, colorf, getImgTabWithSencePos(sencePos), getImgGridViewPositionWithSencePos(sencePos), getColorTabWithSencePos(sencePos), getColorGridViewPositionWithSencePos(sencePos), getIntColorValueWithSencePos(sencePos));
            mMyList.add(mII);
        }

        Bitmap b = getBitmap(filename);
        if (b != null) {
            mFCView.addSenceNODraw(b, filename, colorf, sencePos);
        } else {
            deleteSences(sencePos);
        }
    }

    /**
     * Setup order matters. Paths and `mImageMyShow` must be set and `mFCView` built before
     * `resetBtn`. `mTimeTextView` must be found before `checkTimeDisplay`, and `tabs` before
     * `changeColor`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_maintest);

        registerBroadcastReceiver();

        mC_Context = this;
        // Records the start time in `MainActivity`.
        MainActivity.mPauseMs = System.currentTimeMillis();

        mAdsImg = findViewById(R.id.adsRelative);
        mAdsImg.setVisibility(View.GONE);

        //admob
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));

        //admob rewardedvideo start
        rewardedVideoAd = null;
        isAddedRewardedListen = false;
        loadRewardedVideoAdReload();
        //admob rewardedvideo end

        getMyActRewardedTime();
        mTimeTextView = findViewById(R.id.timeTextView);
        checkTimeDisplay();

        createAdmobInterstitialAd();

        // Uses app-specific external storage when available, else internal storage, for both the
        // image folder and the config file.
        if (getExternalFilesDir(null) == null) {
            rootPath = getFilesDir().getPath() + "/game2015face";
            ConfigPath = getFilesDir().getPath() + "/MyPropertiesConfig_c.xml";
        } else {
            rootPath = getExternalFilesDir(null).getPath() + "/game2015face";
            ConfigPath = getExternalFilesDir(null) + "/MyPropertiesConfig_c.xml";
        }
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdir();
        }

        adaptScreen = new AdaptScreen(this);

        mTopBannerLayout = findViewById(R.id.topBannerLayoutId);
        // Banner spans the screen width and is 50 design units tall.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.screenTransformH(50.0f));
        mTopBannerLayout.setLayoutParams(lp);

        mPopwinLayout = findViewById(R.id.popwinLayoutId);
        mPopwinLayout.setVisibility(View.GONE);
        mFullwinLayout = findViewById(R.id.fullwinLayoutId);
        mFullwinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWin();
            }
        });
        mFullwinLayout.setVisibility(View.GONE);
        mHistoryBtn = findViewById(R.id.historyBtnId1);

        mImageMyShow = findViewById(R.id.image);
        // The avatar view is a square as wide as the screen, below the banner.
        lp = new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.getW());
        lp.addRule(RelativeLayout.BELOW, R.id.topBannerLayoutId);
        mImageMyShow.setLayoutParams(lp);

        // All three sizes come from 480 design units; the middle one is the truncated value of
        // `screenTransformWDB(480)`.
        mFCView = new MyFCView(adaptScreen.screenTransformW(480.0f), (int) (1.0f * adaptScreen.screenTransformWDB(480.0f) * 480 / 480), adaptScreen.screenTransformW(480.0f));
        mFCView.setDrawListener(new MyFCView.DrawListener() {
            @Override
            public void onDraw(Bitmap mb) {
                mImageMyShow.setImageBitmap(mb);
            }
        });

        // Draws the default avatar and fills the tab arrays before the pager creates its
        // fragments.
        resetBtn();

        tabs = findViewById(R.id.tabs);
        lp = new RelativeLayout.LayoutParams(
                adaptScreen.getW(),
                adaptScreen.screenTransformH(50.0f));
        lp.addRule(RelativeLayout.BELOW, R.id.image);
        tabs.setLayoutParams(lp);

        pager = findViewById(R.id.pager);

        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // 1 dp margin between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        changeColor(currentColor);

    }

    /**
     * Unregistering throws if the receiver is not registered; that is ignored. Removing the timer
     * callback stops the 200 ms countdown loop, which would otherwise keep running.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }
        mMainHandlerCheckTimer.removeCallbacks(mMainRunnableCheckTimer);
        super.onDestroy();
    }

    /**
     * Sets the tab indicator colour and an action-bar background of the colour layered with a
     * bottom drawable. It fades over 200 ms from the previous background when there is one. Before
     * API 17 it goes through `drawableCallback`. Any exception is swallowed, but `currentColor` is
     * still updated.
     */
    private void changeColor(int newColor) {

        tabs.setIndicatorColor(newColor);

        Drawable colorDrawable;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                colorDrawable = new ColorDrawable(newColor);
                Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
                LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});

                if (oldBackground == null) {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ld.setCallback(drawableCallback);
                    } else {
                        getActionBar().setBackgroundDrawable(ld);
                    }

                } else {

                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, ld});

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        td.setCallback(drawableCallback);
                    } else {
                        getActionBar().setBackgroundDrawable(td);
                    }

                    td.startTransition(200);

                }

                oldBackground = ld;
                getActionBar().setDisplayShowTitleEnabled(false);
                getActionBar().setDisplayShowTitleEnabled(true);
            }
        } catch (Exception e) {

        }

        currentColor = newColor;

    }

    /**
     * Only the accent colour is saved; avatar state lives in the static arrays.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentColor", currentColor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        currentColor = savedInstanceState.getInt("currentColor");
        changeColor(currentColor);
    }

    /**
     * Fourteen pages, one per tab position. The count must stay equal to the length of the static
     * tab arrays, which are indexed by the same positions.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        private final String[] TITLES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14"};

        /**
         * Normal icons per page. Both arrays skip `t_13` and must keep one entry per title.
         */
        private final int[] ICONS = {R.drawable.t_1, R.drawable.t_2, R.drawable.t_3, R.drawable.t_4,
                R.drawable.t_5, R.drawable.t_6, R.drawable.t_7, R.drawable.t_8, R.drawable.t_9,
                R.drawable.t_10, R.drawable.t_11, R.drawable.t_12, R.drawable.t_14, R.drawable.t_15};

        private final int[] ICONS_DOWN = {R.drawable.t_1_down, R.drawable.t_2_down, R.drawable.t_3_down, R.drawable.t_4_down,
                R.drawable.t_5_down, R.drawable.t_6_down, R.drawable.t_7_down, R.drawable.t_8_down, R.drawable.t_9_down,
                R.drawable.t_10_down, R.drawable.t_11_down, R.drawable.t_12_down, R.drawable.t_14_down, R.drawable.t_15_down};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            return GridViewFragment.newInstance(position);
        }

        @Override
        public int getPageIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public int getPageIconDOWNResId(int index) {
            return ICONS_DOWN[index];
        }

    }


    /**
     * Records each interstitial show as a LitePal row (type 2), used by the hourly cap and the
     * repeated-click checks. Closing resumes the pending button action.
     */
    protected class MyAvatarAdmobAdListener extends AdListener {
        private Context mContext;

        public MyAvatarAdmobAdListener(Context mC) {
            mContext = mC;
        }

        @Override
        public void onAdLoaded() {
            tInterstitialAdLoadedTime = System.currentTimeMillis();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            tInterstitialAdFailedToLoadTime = System.currentTimeMillis();
        }

        @Override
        public void onAdOpened() {
            // Opening resets the click counters and saves the row straight away, so the hourly cap
            // counts it even if the ad is never closed.
            MainActivity.mShowAds = System.currentTimeMillis();
            tInterstitialAdOpenedTime = System.currentTimeMillis();
            tInterstitialClickedSum = 0;
            tInterstitialAdPreClickedTime = 0;
            tInterstitialAdFirstClickedTime = 0;
            tInterstitialAdClickedIntervalStr = "";

            MainActivity.setPreIntAdsShowTime(mContext, tInterstitialAdOpenedTime);
            tInterstitialAdsRecItem = new AdsDataSupport();
            tInterstitialAdsRecItem.setmAdtype(2);
            tInterstitialAdsRecItem.setmAdLoadTime(tInterstitialAdLoadedTime);
            tInterstitialAdsRecItem.setmAdLoadFlag(1);
            tInterstitialAdsRecItem.setmAdShowTime(tInterstitialAdOpenedTime);
            tInterstitialAdsRecItem.setmAdClickedTime(0);
            tInterstitialAdsRecItem.setmAdCloseTime(0);
            tInterstitialAdsRecItem.setmAdFirstClickedTime(0);
            tInterstitialAdsRecItem.setmAdClickedNum(0);
            tInterstitialAdsRecItem.setmAdClickedIntervalStr("");
            tInterstitialAdsRecItem.setmAdInvalidFlag(0);
            tInterstitialAdsRecItem.setmAdActNameStr("MainActivity");
            // The operation name carries the pending button code, for example "Show Int1" for
            // history.
            tInterstitialAdsRecItem.setmAdOPNamelStr("Show Int" + mClickBtnIndex);
            tInterstitialAdsRecItem.save();
        }

        /**
         * Builds the list of gaps between clicks. Clicks at 1000, 4000 and 4500 ms give first
         * click 1000 and "3000,500,".
         */
        @Override
        public void onAdClicked() {
            tInterstitialAdClickedTime = System.currentTimeMillis();
            tInterstitialClickedSum++;
            if (tInterstitialAdFirstClickedTime <= 0) {
                tInterstitialAdFirstClickedTime = tInterstitialAdClickedTime;
            } else {
                tInterstitialAdClickedIntervalStr = tInterstitialAdClickedIntervalStr + (tInterstitialAdClickedTime - tInterstitialAdPreClickedTime) + ",";
            }
            tInterstitialAdPreClickedTime = tInterstitialAdClickedTime;
        }

        /**
         * A click during the show pauses interstitials for 24 hours through `MainActivity`'s
         * stored click time. The row is completed, the overlay animates out, and the deferred
         * action runs.
         */
        @Override
        public void onAdClosed() {
            tInterstitialAdClosedTime = System.currentTimeMillis();
            if (tInterstitialAdClickedTime > 0) {
                MainActivity.setPreIntAdsClickedTime(mContext, tInterstitialAdClickedTime);
            }

            if (tInterstitialAdsRecItem != null) {
                tInterstitialAdsRecItem.setmAdClickedTime(tInterstitialAdClickedTime);
                tInterstitialAdsRecItem.setmAdCloseTime(tInterstitialAdClosedTime);
                tInterstitialAdsRecItem.setmAdFirstClickedTime(tInterstitialAdFirstClickedTime);
                tInterstitialAdsRecItem.setmAdClickedNum(tInterstitialClickedSum);
                tInterstitialAdsRecItem.setmAdClickedIntervalStr(tInterstitialAdClickedIntervalStr);
                tInterstitialAdsRecItem.setmAdInvalidFlag(0);
                tInterstitialAdsRecItem.setmAdActNameStr("MainActivity");
                tInterstitialAdsRecItem.setmAdOPNamelStr("Show Int" + mClickBtnIndex);
                tInterstitialAdsRecItem.save();
            }

            mAdsImg.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomOutDown).duration(700).playOn(mAdsImg);
            mMainHandler.postDelayed(mMainRunnable, 700);

            adsComAndContinueAction();
        }

        @Override
        public void onAdLeftApplication() {
            tInterstitialAdLeftApplicationTime = System.currentTimeMillis();
        }
    }


    /**
     * Warning dialog about repeated ad clicks. Pressing OK marks the flagged rows invalid so the
     * warning is not repeated.
     */
    protected Dialog onCreateDiaTipsMulClickedAds(String title, String msg) {
        Dialog aboutDialog =
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        updateAllInvalidFlag();
                                    }
                                })
                        .create();
        return aboutDialog;
    }

    /**
     * True when any row not yet marked invalid had its first click in the last 24 hours and more
     * than one click.
     */
    public static boolean checkCurMultipleClicked() {
        Long d24hTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        int mInt = LitePal
                .where("mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?", "" + d24hTime, "" + 1, "0").
                        count(AdsDataSupport.class);
        return mInt > 0;
    }

    /**
     * Flags every row with a first click and more than one click, not only the last 24 hours. It
     * returns the number of rows changed.
     */
    public static int updateAllInvalidFlag() {
        ContentValues values = new ContentValues();
        values.put("mAdInvalidFlag", 1);
        return LitePal.updateAll(AdsDataSupport.class, values, "mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?", "" + 0, "" + 1, "0");
    }

    /**
     * Checks whether saved images exist. The repeated-click warning is posted 300 ms later through
     * a view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsExistPhoto = new File(rootPath).list().length > 0;


        if (MainBaseActionActivity.checkCurMultipleClicked()) {
            mTimeTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onCreateDiaTipsMulClickedAds(
                            "Tips: Please don't click the same ads repeately",
                            "otherwise you can not get unlocked items through rewarded ads. Thank you for you cooperation.").show();
                }
            }, 300);
        }
    }

    /**
     * Creates a new rewarded video instance and starts loading it.
     */
    private void loadRewardedVideoAdReload() {
        if (!isCanLoadRewardedVideoAds(this)) {
            isAddedRewardedListen = false;
            rewardedVideoAd = null;
            return;
        }

        isAddedRewardedListen = true;

        if (rewardedVideoAd != null) {
            rewardedVideoAd = null;
        }
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        requestRewardedVideoAd();
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    /**
     * Loads a rewarded video with the current instance if it is not loaded yet, otherwise recreates the instance.
     */
    private void loadRewardedVideoAd() {
        if (!isCanLoadRewardedVideoAds(this)) {
            isAddedRewardedListen = false;
            rewardedVideoAd = null;
            return;
        }
        if ((rewardedVideoAd != null) && (isAddedRewardedListen)) {
            if (!rewardedVideoAd.isLoaded()) {
                requestRewardedVideoAd();
                rewardedVideoAd.setRewardedVideoAdListener(this);
            }
        } else {
            loadRewardedVideoAdReload();
        }
    }

    /**
     * Requests a rewarded video ad.
     */
    protected void requestRewardedVideoAd() {
        // Uses the same content-rating and "npa" extras as the interstitial request.
        if (!isCanLoadRewardedVideoAds(this)) return;
        if (rewardedVideoAd == null) return;
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        if (MainActivity.mNPA)
            extras.putString("npa", "1");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        rewardedVideoAd.loadAd(getString(R.string.VIDEO_AD_UNIT_ID), adRequest);
    }

    private int rewardedVideoAdFailedNumber = 0;
    private boolean rewarded = false;

    /**
     * Shows the rewarded video if it is loaded; otherwise reloads it and tells the user.
     * @return true if the video was shown
     */
    public boolean showRewardedVideo() {
        if (!isCanLoadRewardedVideoAds(this) || rewardedVideoAd == null || !rewardedVideoAd.isLoaded()) {
            loadRewardedVideoAd();

            Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (rewardedVideoAd.isLoaded()) {
            if (isCanLoadRewardedVideoAds(this) && isAddedRewardedListen) {
                rewardedVideoAd.show();
                return true;
            } else {
                if (!isAddedRewardedListen) loadRewardedVideoAdReload();
                Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd),
                        Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Leaving the app during a rewarded video is counted as a click. The gap list is built as in
     * the interstitial listener.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        tRewardedAdLeftApplicationTime = System.currentTimeMillis();
        tRewardedAdClickedTime = tRewardedAdLeftApplicationTime;
        tRewardedClickedSum++;
        if (tRewardedAdFirstClickedTime <= 0) {
            tRewardedAdFirstClickedTime = tRewardedAdClickedTime;
        } else {
            tRewardedAdClickedIntervalStr =
                    tRewardedAdClickedIntervalStr + (tRewardedAdLeftApplicationTime - tRewardedAdPreClickedTime) + ",";
        }
        tRewardedAdPreClickedTime = tRewardedAdLeftApplicationTime;
    }

    /**
     * Reloads for the next show first. It unlocks only if `onRewarded` fired during this show,
     * then clears the flag so a later close without a reward cannot unlock.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        if (rewarded) unLock();
        rewarded = false;

        tRewardedAdClosedTime = System.currentTimeMillis();
        if (tRewardedAdClickedTime > 0) {
            MainActivity.setPreRewardedAdsClickedTime(this, tRewardedAdClickedTime);
        }

        if (tRewardedAdsRecItem != null) {
            tRewardedAdsRecItem.setmAdClickedTime(tRewardedAdClickedTime);
            tRewardedAdsRecItem.setmAdCloseTime(tRewardedAdClosedTime);
            tRewardedAdsRecItem.setmAdFirstClickedTime(tRewardedAdFirstClickedTime);
            tRewardedAdsRecItem.setmAdClickedNum(tRewardedClickedSum);
            tRewardedAdsRecItem.setmAdClickedIntervalStr(tRewardedAdClickedIntervalStr);
            tRewardedAdsRecItem.setmAdInvalidFlag(0);
            tRewardedAdsRecItem.setmAdActNameStr("MainBaseActionAcitvity");
            tRewardedAdsRecItem.setmAdOPNamelStr("Get Free 6 mins");
            tRewardedAdsRecItem.save();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        tRewardedAdFailedToLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        rewardedVideoAdFailedNumber = 0;
        tRewardedAdLoadedTime = System.currentTimeMillis();
    }

    /**
     * Clears the reward flag and click counters for this show, then saves a type 3 row.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        rewarded = false;
        tRewardedAdOpenedTime = System.currentTimeMillis();
        tRewardedClickedSum = 0;
        tRewardedAdPreClickedTime = 0;
        tRewardedAdFirstClickedTime = 0;
        tRewardedAdClickedIntervalStr = "";

        MainActivity.setPreRewardedAdsShowTime(this, tRewardedAdOpenedTime);
        tRewardedAdsRecItem = new AdsDataSupport();
        tRewardedAdsRecItem.setmAdtype(3);
        tRewardedAdsRecItem.setmAdLoadTime(tRewardedAdLoadedTime);
        tRewardedAdsRecItem.setmAdLoadFlag(1);
        tRewardedAdsRecItem.setmAdShowTime(tRewardedAdOpenedTime);
        tRewardedAdsRecItem.setmAdClickedTime(0);
        tRewardedAdsRecItem.setmAdCloseTime(0);
        tRewardedAdsRecItem.setmAdFirstClickedTime(0);
        tRewardedAdsRecItem.setmAdClickedNum(0);
        tRewardedAdsRecItem.setmAdClickedIntervalStr("");
        tRewardedAdsRecItem.setmAdInvalidFlag(0);
        tRewardedAdsRecItem.setmAdActNameStr("MainBaseActionAcitvity");
        tRewardedAdsRecItem.setmAdOPNamelStr("Get Free 6 mins");
        tRewardedAdsRecItem.save();
    }

    /**
     * Sets the flag that `onRewardedVideoAdClosed` uses to unlock items.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
        tRewardedRewardedTime = System.currentTimeMillis();
    }

    @Override
    public void onRewardedVideoStarted() {
        tRewardedRewardedVideoStartedTime = System.currentTimeMillis();
    }

    @Override
    public void onRewardedVideoCompleted() {
        tRewardedRewardedVideoCompletedTime = System.currentTimeMillis();
    }


    /**
     * Ms of the last reward, stored under "ActRewTime". Locked items open for six minutes after
     * it.
     */
    public static long flagGetRewardItemTime = 0;
    TextView mTimeTextView;

    private void getMyActRewardedTime() {
        flagGetRewardItemTime = SPUtils.getLong(this, "ActRewTime");
    }

    private void setMyActRewardedTime(long stime) {
        SPUtils.putLong(this, "ActRewTime", stime);
    }

    /**
     * Starts the six-minute unlock from now, stores it, refreshes the grids and starts the
     * countdown.
     */
    private void unLock() {
        flagGetRewardItemTime = System.currentTimeMillis();
        setMyActRewardedTime(flagGetRewardItemTime);
        refreshTabAndPage();
        checkTimeDisplay();
        onCreateDiaLog("Congratulations ", "Wow, in the next 6 Mins, all of items will be unlocked!").show();
    }

    /**
     * Same readiness checks and reload side effects as `showRewardedVideo`, but without showing.
     */
    public boolean isRewAdsIsOK() {
        if (!isCanLoadRewardedVideoAds(this) || rewardedVideoAd == null || !rewardedVideoAd.isLoaded()) {
            loadRewardedVideoAd();

            Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (rewardedVideoAd.isLoaded()) {
            if (isCanLoadRewardedVideoAds(this) && isAddedRewardedListen) {
                return true;
            } else {
                if (!isAddedRewardedListen) loadRewardedVideoAdReload();
                Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd),
                        Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Colour tabs 1, 3 and 6 are never locked. Cells at grid position 15 and above are locked
     * unless a reward came within six minutes. With a reward at T, it is unlocked at T + 5 min and
     * locked again from T + 6 min.
     */
    public boolean isLockedItem(int mCurTabPosition, int mCurGridPosition) {
        if (!((mCurTabPosition != 1) && (mCurTabPosition != 3) && (mCurTabPosition != 6))) return false;
        if (mCurGridPosition >= 15) {
            // items stay unlocked for 6 minutes after a reward
            if (flagGetRewardItemTime + 6 * 60 * 1000 <= System.currentTimeMillis()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True when at least three rows from the last 24 hours each have more than two clicks,
     * counting both interstitial and rewarded rows.
     */
    public static boolean check24HourMultipleClicked() {
        Long d24hTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        int mInt = LitePal
                .where("mAdFirstClickedTime > ? AND mAdClickedNum > ?", "" + d24hTime, "" + 2).
                        count(AdsDataSupport.class);
        return mInt >= 3;
    }

    /**
     * Ads are blocked after repeated ad clicks within 24 hours.
     @return true： 可以继续加载。false: 不可以继续加载。
     */
    public static boolean isCanLoadRewardedVideoAds(Context mContext) {
        return !check24HourMultipleClicked();
    }

    /**
     * Ads are blocked after repeated ad clicks within 24 hours.
     @return true： 可以继续加载。false: 不可以继续加载。
     */
    public static boolean isCanLoadInterstitialAds() {
        return !check24HourMultipleClicked();
    }

    /**
     * Pads to two digits for the countdown: 5 gives "05", 12 gives "12", and negatives give "00".
     */
    private String getTwoDigitString(int i) {
        if (i < 0) return "00";
        if (i < 10) return "0" + i;
        return i + "";
    }
    Handler mMainHandlerCheckTimer = new Handler();
    /**
     * Re-runs the countdown; `checkTimeDisplay` keeps scheduling it while time remains.
     */
    Runnable mMainRunnableCheckTimer = new Runnable() {
        @Override
        public void run() {
            checkTimeDisplay();
        }
    };
    // shows the remaining time of the 360 second unlock period
    protected void checkTimeDisplay() {
        getMyActRewardedTime();
        int mElapsedSeconds = (int) ((System.currentTimeMillis() - flagGetRewardItemTime) / 1000);
        int mHour = 0, mSecond = 0, mMinute = 0;
        String mtime_str = "";
        if ((360 - mElapsedSeconds) > 0) {
            mMinute = (360 - mElapsedSeconds) / 60;
            mSecond = (360 - mElapsedSeconds) % 60;
            mtime_str = getTwoDigitString(mHour) + ":" + getTwoDigitString(mMinute) + ":" + getTwoDigitString(mSecond);
            mTimeTextView.setText(mtime_str);
            mMainHandlerCheckTimer.removeCallbacks(mMainRunnableCheckTimer);
            mMainHandlerCheckTimer.postDelayed(mMainRunnableCheckTimer,200);
            mTimeTextView.setVisibility(View.VISIBLE);
        } else {
            mtime_str = "00:00:00";
            mTimeTextView.setText(mtime_str);
            mTimeTextView.setVisibility(View.GONE);
        }
    }

}
