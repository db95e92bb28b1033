package software.solvefen.softwareupdate.appupdaterchecker.Model;

/**
 * An app's usage: either one usage event (its type, time, the session length it closes and the
 * launches counted so far) or, from DataManager.getApps, the app's totals for a period.
 */
public class ItemAppModel {
    public String mName;
    public String mPackageName;
    public long mMobile;
    public long mUsageTime;
    public long mEventTime;
    public int mEventType;
    public int mCount;

    public ItemAppModel copy() {
        ItemAppModel item = new ItemAppModel();
        item.mName = mName;
        item.mPackageName = mPackageName;
        item.mMobile = mMobile;
        item.mUsageTime = mUsageTime;
        item.mEventTime = mEventTime;
        item.mEventType = mEventType;
        item.mCount = mCount;
        return item;
    }
}
