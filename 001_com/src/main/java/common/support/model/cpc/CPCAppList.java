/*
 * Parcelable description of one promoted app, built from JSON, from a Parcel, or by of() from an
 * ApkListData. Its fields have only getters, so of() and the Parcel constructor are the only code
 * here that sets them. Parcelling writes seven strings, then six string lists, then the typed
 * activation list. The Parcel constructor must read them in exactly that order.
 */
package common.support.model.cpc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A promoted app (CPC): name, package, logo, description, download URL, source ("1" downloaded by
 * the app, "2" TongWan), the withdrawal option it unlocks (amountId), and the URLs reported when
 * it is shown (imp), clicked (clk), downloaded, installed and activated.
 */
public class CPCAppList implements Parcelable {
    private String app_name;
    private String appPackage;
    private String appLogo;
    private String longDesc;
    private String url;
    private String apkSource;
    private String amountId;
    private List<String> imp;
    private List<String> clk;
    private List<String> downloadBeginMonitor;
    private List<String> downloadEndMonitor;
    private List<String> installationBeginMonitor;
    private List<String> installationEndMonitor;
    private List<CPCAct> activationUrl;

    /**
     * Used by of(); every field starts null.
     */
    public CPCAppList() {
    }

    /** The promoted app of a withdrawal option's app task. */
    public static CPCAppList of(ApkListData apk) {
        // Copies name, package, logo and URL only. longDesc and every report URL list stay null,
        // so callers must not assume that the lists exist.
        CPCAppList app = new CPCAppList();
        app.app_name = apk.appName;
        app.appPackage = apk.packageName;
        app.appLogo = apk.logo;
        app.url = apk.url;
        // Fixed source "1", the value for an app the app downloads itself.
        app.apkSource = "1";
        // amountId is an int in ApkListData but a string here; for example, 12 becomes "12".
        app.amountId = String.valueOf(apk.amountId);
        return app;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public String getUrl() {
        return url;
    }

    public String getApkSource() {
        return apkSource;
    }

    public String getAmountId() {
        return amountId;
    }

    public List<String> getImp() {
        return imp;
    }

    public List<String> getClk() {
        return clk;
    }

    public List<String> getDownloadBeginMonitor() {
        return downloadBeginMonitor;
    }

    public List<String> getDownloadEndMonitor() {
        return downloadEndMonitor;
    }

    public List<String> getInstallationBeginMonitor() {
        return installationBeginMonitor;
    }

    public List<String> getInstallationEndMonitor() {
        return installationEndMonitor;
    }

    public List<CPCAct> getActivationUrl() {
        return activationUrl;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A change to one needs the same
     * change to the other, or values land in the wrong fields.
     */
    protected CPCAppList(Parcel in) {
        app_name = in.readString();
        appPackage = in.readString();
        appLogo = in.readString();
        longDesc = in.readString();
        url = in.readString();
        apkSource = in.readString();
        amountId = in.readString();
        imp = in.createStringArrayList();
        clk = in.createStringArrayList();
        downloadBeginMonitor = in.createStringArrayList();
        downloadEndMonitor = in.createStringArrayList();
        installationBeginMonitor = in.createStringArrayList();
        installationEndMonitor = in.createStringArrayList();
        // The typed list is rebuilt through CPCAct.CREATOR, so CPCAct must stay Parcelable.
        activationUrl = in.createTypedArrayList(CPCAct.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_name);
        dest.writeString(appPackage);
        dest.writeString(appLogo);
        dest.writeString(longDesc);
        dest.writeString(url);
        dest.writeString(apkSource);
        dest.writeString(amountId);
        dest.writeStringList(imp);
        dest.writeStringList(clk);
        dest.writeStringList(downloadBeginMonitor);
        dest.writeStringList(downloadEndMonitor);
        dest.writeStringList(installationBeginMonitor);
        dest.writeStringList(installationEndMonitor);
        // writeTypedList calls each CPCAct's writeToParcel; a null list reads back as null.
        dest.writeTypedList(activationUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CPCAppList> CREATOR = new Creator<CPCAppList>() {
        @Override
        public CPCAppList createFromParcel(Parcel in) {
            return new CPCAppList(in);
        }

        @Override
        public CPCAppList[] newArray(int size) {
            return new CPCAppList[size];
        }
    };
}
