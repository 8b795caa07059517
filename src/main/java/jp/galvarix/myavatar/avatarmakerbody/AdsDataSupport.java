/*
 * Holds one ad's record: its type, load, show, click, close and first-click timestamps, click
 * count, click-interval text, load and invalid flags, and activity and operation names. Extending
 * LitePalSupport lets LitePal store it as a table row, and Parcelable lets Android pass it between
 * components. The Parcel constructor and writeToParcel must handle the same twelve fields in the
 * same order and with the same types, because a Parcel is read back by position. The id field is
 * not in the parcel, so a copy rebuilt from a Parcel keeps id at its default of 0.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class AdsDataSupport extends LitePalSupport implements Parcelable {
    /**
     * Empty constructor; every field starts at its Java default, 0 for numbers and null for
     * strings.
     */
    public AdsDataSupport() {
    }

    /**
     * Has a getter but no setter here, and is left out of both the parcel layout and the Parcel
     * constructor.
     */
    private int id;

    /**
     * 广告类型
     */
    private int mAdtype;

    /**
     * 广告加载时的时间
     */
    private long mAdLoadTime;

    /**
     * 广告加载标记
     */
    private int mAdLoadFlag;

    /**
     * 广告展示时间
     */
    private long mAdShowTime;

    /**
     * 广告点击的时间
     */
    private long mAdClickedTime;

    /**
     * 广告关闭的时间
     */
    private long mAdCloseTime;

    /**
     * 广告第一次点击时的时间
     */
    private long mAdFirstClickedTime;

    /**
     * 广告点击次数
     */
    private int mAdClickedNum;

    /**
     * 广告各次点击的间隔
     */
    private String mAdClickedIntervalStr;

    /**
     * 广告失效标记
     */
    private int mAdInvalidFlag;

    /**
     * 广告展示所在activity
     */
    private String mAdActNameStr;

    /**
     * 广告所在操作名
     */
    private String mAdOPNamelStr;

    /**
     * Also used by toString, so a copy made from a Parcel prints ID:0.
     */
    public int getId() {
        return id;
    }

    public int getmAdtype() {
        return mAdtype;
    }

    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    public long getmAdLoadTime() {
        return mAdLoadTime;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public int getmAdLoadFlag() {
        return mAdLoadFlag;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public long getmAdShowTime() {
        return mAdShowTime;
    }

    public void setmAdShowTime(long mAdShowTime) {
        this.mAdShowTime = mAdShowTime;
    }

    public long getmAdClickedTime() {
        return mAdClickedTime;
    }

    public void setmAdClickedTime(long mAdClickedTime) {
        this.mAdClickedTime = mAdClickedTime;
    }

    public long getmAdCloseTime() {
        return mAdCloseTime;
    }

    public void setmAdCloseTime(long mAdCloseTime) {
        this.mAdCloseTime = mAdCloseTime;
    }

    public long getmAdFirstClickedTime() {
        return mAdFirstClickedTime;
    }

    public void setmAdFirstClickedTime(long mAdFirstClickedTime) {
        this.mAdFirstClickedTime = mAdFirstClickedTime;
    }

    public int getmAdClickedNum() {
        return mAdClickedNum;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public String getmAdClickedIntervalStr() {
        return mAdClickedIntervalStr;
    }

    public void setmAdClickedIntervalStr(String mAdClickedIntervalStr) {
        this.mAdClickedIntervalStr = mAdClickedIntervalStr;
    }

    public int getmAdInvalidFlag() {
        return mAdInvalidFlag;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public String getmAdActNameStr() {
        return mAdActNameStr;
    }

    public void setmAdActNameStr(String mAdActNameStr) {
        this.mAdActNameStr = mAdActNameStr;
    }

    public String getmAdOPNamelStr() {
        return mAdOPNamelStr;
    }

    public void setmAdOPNamelStr(String mAdOPNamelStr) {
        this.mAdOPNamelStr = mAdOPNamelStr;
    }

    /**
     * The reads must mirror writeToParcel exactly: int, long, int, then four longs, int, String,
     * int, String, String. Adding a field means inserting it at the same spot in both methods, or
     * every later value comes back shifted.
     */
    public AdsDataSupport(Parcel in) {
        mAdtype = in.readInt();
        mAdLoadTime = in.readLong();
        mAdLoadFlag = in.readInt();
        mAdShowTime = in.readLong();
        mAdClickedTime = in.readLong();
        mAdCloseTime = in.readLong();
        mAdFirstClickedTime = in.readLong();
        mAdClickedNum = in.readInt();
        // readString returns null when writeToParcel wrote null, so an unset string survives the
        // round trip as null.
        mAdClickedIntervalStr = in.readString();
        mAdInvalidFlag = in.readInt();
        mAdActNameStr = in.readString();
        mAdOPNamelStr = in.readString();
    }

    /**
     * Android finds this factory by the exact public static final name CREATOR when it rebuilds
     * objects from a Parcel.
     */
    public static final Creator<AdsDataSupport> CREATOR = new Creator<AdsDataSupport>() {
        @Override
        public AdsDataSupport createFromParcel(Parcel in) {
            return new AdsDataSupport(in);
        }

        @Override
        public AdsDataSupport[] newArray(int size) {
            // The array has the requested length but holds only nulls; Android fills it with
            // objects one by one.
            return new AdsDataSupport[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order sets the parcel layout that the Parcel constructor reads back.
        dest.writeInt(mAdtype);
        dest.writeLong(mAdLoadTime);
        dest.writeInt(mAdLoadFlag);
        dest.writeLong(mAdShowTime);
        dest.writeLong(mAdClickedTime);
        dest.writeLong(mAdCloseTime);
        dest.writeLong(mAdFirstClickedTime);
        dest.writeInt(mAdClickedNum);
        dest.writeString(mAdClickedIntervalStr);
        dest.writeInt(mAdInvalidFlag);
        dest.writeString(mAdActNameStr);
        dest.writeString(mAdOPNamelStr);
    }

    @Override
    public String toString() {
        // String fields that were never set appear as "null" in the output.
        return "[ID:" + getId() + "[mAdtype:" + mAdtype + ",mAdLoadTime:" + mAdLoadTime + ",mAdLoadFlag:" + mAdLoadFlag +
                ",mAdShowTime:" + mAdShowTime + ",mAdClickedTime:" + mAdClickedTime + ", mAdCloseTime:" + mAdCloseTime +
                ", mAdFirstClickedTime:" + mAdFirstClickedTime + ", mAdClickedNum:" + mAdClickedNum +
                ", mAdClickedIntervalStr:" + mAdClickedIntervalStr + ", mAdInvalidFlag:" + mAdInvalidFlag +
                ", mAdActNameStr:" + mAdActNameStr + ", mAdOPNamelStr:" + mAdOPNamelStr + "]";
    }
}
