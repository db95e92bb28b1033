/*
 * Plain value holder: each getter returns exactly what its setter last stored, with nothing
 * computed or checked. A field never set reads as null, 0 or false. Size and both times are kept
 * as ready-made text rather than numbers, so nothing here can sort or compare them by value.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One installed app as the splash lists it, with the store version found by the update check.
 */
public class AppInfoModel {
    private String appname;
    private String pname;
    /**
     * versionCode, source and index have setters but no getters in this class.
     */
    private int versionCode;
    private String versionName;
    private Drawable icon;
    /**
     * The setter keeps the given list itself, and the getter returns that same list. A change made
     * through either reference shows through both.
     */
    private List<String> permissions;
    private String size;
    private String installTime;
    private String updateTime;
    private String source;
    /**
     * It is read through getSystem, not an is-prefixed getter.
     */
    private boolean system;
    private int index;
    /**
     * Stays null until the update check sets it, so a reader must allow for null.
     */
    private String newVersion;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean getSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
