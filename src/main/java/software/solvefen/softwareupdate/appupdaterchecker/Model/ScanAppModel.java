/*
 * Carries one step of the update check to whatever displays it: a message type, a progress value,
 * and the checked app's icon, name, installed version, size and install time. Nothing is checked
 * or computed, and fields never set read as null or 0.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Model;

import android.graphics.drawable.Drawable;

/**
 * A progress message of the update check: stype 1 shows the app being checked, any other stype
 * ends the scan.
 */
public class ScanAppModel {
    /**
     * Only 1 means an app is being checked, and any other value ends the scan. That includes 0, so
     * an object whose stype was never set signals the end.
     */
    private int stype;
    private int progress;
    private Drawable icon;
    private String name_app;
    private String old_ver;
    private String size;
    private String installTime;

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName_app() {
        return name_app;
    }

    public void setName_app(String name_app) {
        this.name_app = name_app;
    }

    public String getOld_ver() {
        return old_ver;
    }

    public void setOld_ver(String old_ver) {
        this.old_ver = old_ver;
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
}
