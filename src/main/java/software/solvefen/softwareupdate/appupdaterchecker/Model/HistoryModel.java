package software.solvefen.softwareupdate.appupdaterchecker.Model;

/**
 * One HISTORY_USAGE row: an app's usage and mobile traffic on one day.
 */
public class HistoryModel {
    public String mDate;
    public long mDuration;
    public long mMobileTraffic;
    public String mName;
    public String mPackageName;
    public int mIsSystem;
    public long mTimeStamp;
}
