/*
 * Runs the splash screen: it requests ad settings from the server, lists the installed apps in the
 * background, and then moves on to FirstActivity. setad's callback saves the ad settings into the
 * session manager. When the network is up, a runnable reads those settings after 3 seconds and
 * either loads an app-open ad or opens home directly. GetAppsDownload fills the static
 * mDataAppsInstall list, which ScanApksActivity reads later. With no connection, only the
 * NoInternetLayout builder is called, and this screen does not navigate anywhere.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.softwareupdate_appupdate.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.wessam.library.LayoutImage;
import com.wessam.library.NoInternetLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import software.solvefen.softwareupdate.appupdaterchecker.AppPreferences;
import software.solvefen.softwareupdate.appupdaterchecker.Model.AppInfoModel;
import software.solvefen.softwareupdate.appupdaterchecker.Model.DataModel;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_RetrofitBuilder;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;
import software.solvefen.softwareupdate.appupdaterchecker.ads.AdvertisementRoot;

public class LauncherActivity extends AppCompatActivity {

    /**
     * Written by setad's response callback and read by the delayed runnable, so it has to be
     * created before setad is called.
     */
    App_SessionManager app_sessionManager;

    /**
     * Becomes true once GetAppsDownload has copied its result into mDataAppsInstall.
     */
    public boolean resAppsI;
    /**
     * Day/month/year pattern used by the background scan for install and update times; a first
     * install on 5 March 2021 becomes "05/03/2021".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        // Created here, before setad, because the Retrofit callback saves into it.
        app_sessionManager = new App_SessionManager(this);
        // The request is asynchronous, so onCreate goes straight on to the connectivity check
        // without waiting for it.
        setad();
        if (isNetworkConnected()) {
            // The 3000 ms delay gives setad's request time to save the settings; if the flag has
            // not been stored by then, the else branch opens home with no ad.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows an ad only when the saved flag is true, Google settings exist and
                        // their show switch is on; the null check comes first so isGoogleShow is
                        // never called on a missing object.
                        if (app_sessionManager.getBooleanValue("ads_downlaod") && Boolean.TRUE.equals(app_sessionManager.getAdsKeys().getGoogle()!=null &&app_sessionManager.getAdsKeys().getGoogle().isGoogleShow())  ) {
                            // Kept in a field so the load call below can read the ad unit id from
                            // it.
                            google = app_sessionManager.getAdsKeys().getGoogle();
                            loadCallback=
                                    new AppOpenAd.AppOpenAdLoadCallback() {
                                        @Override
                                        public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                                            // Once the ad is shown, these two callbacks start
                                            // FirstActivity and finish this screen.
                                            appOpenAd.show(LauncherActivity.this, new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    openHome();
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    openHome();
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {

                                                }
                                            });

                                        }

                                        @Override
                                        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                                            openHome();
                                        }
                                    };
                            AdRequest request = new AdRequest.Builder().build();
                            // Loads a portrait app-open ad; loadCallback either shows it or opens
                            // home, so a failed load, a failed show and a dismissal all lead to
                            // FirstActivity.
                            AppOpenAd.load(LauncherActivity.this, google.getAdMobRewardId(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,loadCallback);

                        } else {
                            // Ads are not configured or are switched off, so the splash ends right
                            // after the delay.
                            openHome();
                        }
                    }catch (Exception e) {
                        // Any exception while reading the saved settings or loading the ad is
                        // logged, and the ad step is skipped.
                        e.printStackTrace();
                        openHome();
                    }
                }
            },3000);

        } else
            new NoInternetLayout.Builder(LauncherActivity.this, R.layout.activity_launcher).animate().mainTitle("No Internet Connection")
            .buttonText("Retry").setImage(LayoutImage.DINOSAUR);
        // Created here so the static list is not null before the task finishes; onPreExecute then
        // replaces it with another empty list.
        mDataAppsInstall = new ArrayList<>();
        // Runs the app listing off the main thread; onPostExecute publishes the result on the main
        // thread.
        new GetAppsDownload().execute("");
        new AppPreferences(this);

    }

    /**
     * Assigned inside the delayed runnable just before AppOpenAd.load uses it.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Opens the home screen and ends the splash, once the app-open ad is done or when none is shown.
     */
    private void openHome() {
        startActivity(new Intent(LauncherActivity.this, FirstActivity.class));
        finish();
    }
    private AdvertisementRoot.App.Ads.Google google;

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, or when one exists but is not connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void setad() {

        // The call is enqueued, so onResponse and onFailure arrive later on Retrofit's callback
        // thread.
        App_RetrofitBuilder.create().getAdvertisement("YOUR_API_KEY", "YOUR_API_SECRET").enqueue(new Callback<AdvertisementRoot>() {
            @Override
            public void onResponse(Call<AdvertisementRoot> call, Response<AdvertisementRoot> response) {
                // Only an HTTP 200 with a non-null body whose status is true is stored; any other
                // reply is ignored and the earlier saved values stay.
                if (response.code() == 200) {


                    if (response.body() != null) {
                        if (response.body().isStatus()) {

                            app_sessionManager.saveAds(response.body().getApp().getAds());
                            app_sessionManager.saveBanner(response.body().getCustomAd());
                            app_sessionManager.saveApp(response.body().getApp());
                            // Set after the ads are saved, so a reader that sees the flag also
                            // finds the saved ad settings.
                            app_sessionManager.saveBooleanValue("ads_downlaod", true);
                            app_sessionManager.saveBannerBooleanValue("banner_download", true);
                            Log.d("TAG", "onResponse:  ads download");
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<AdvertisementRoot> call, Throwable t) {
                // A failed request is only logged, and the delayed check then uses whatever the
                // session manager already holds.
                Log.d("TAG", "onFailure: "+t.getMessage());

            }
        });
    }





    public static DataModel dataModel = new DataModel();
    /**
     * Shared with ScanApksActivity, which keeps the entries with getSystem() false.
     */
    public static List<AppInfoModel> mDataAppsInstall;

    /**
     * Builds one AppInfoModel for each launchable installed package and copies the list into
     * mDataAppsInstall on the main thread.
     */
    class GetAppsDownload extends AsyncTask<String, AppInfoModel, ArrayList<AppInfoModel>> {
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and replaces the list created in
            // onCreate.
            mDataAppsInstall = new ArrayList<>();
        }

        public GetAppsDownload() {
        }

        public void onCancelled() {
            super.onCancelled();
        }

        public ArrayList<AppInfoModel> doInBackground(String... strings) {
            ArrayList<AppInfoModel> appInfoModels = new ArrayList<>();
            PackageManager packageManager = getPackageManager();
            List<ApplicationInfo> applications = packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : applications) {
                try {
                    // Packages without a launcher entry are skipped entirely.
                    if (packageManager.getLaunchIntentForPackage(applicationInfo.packageName) == null) {
                        continue;
                    }

                    // GET_PERMISSIONS fills requestedPermissions for the parser below; a package
                    // removed between listing and lookup throws NameNotFoundException, which the
                    // outer catch logs, and that app is skipped.
                    PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                    // A clear FLAG_SYSTEM bit means a user app; both branches fill the same fields
                    // and differ only in the value passed to setSystem.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        try {
                            AppInfoModel appInfoModel = new AppInfoModel();
                            appInfoModel.setAppname(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                            appInfoModel.setPname(packageInfo.packageName);
                            appInfoModel.setVersionCode(packageInfo.versionCode);
                            appInfoModel.setVersionName(packageInfo.versionName);
                            appInfoModel.setIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                            appInfoModel.setPermissions(Utils.parseStringPermissions(packageInfo.requestedPermissions));
                            appInfoModel.setSize(Utils.getApkSize(LauncherActivity.this, packageInfo.packageName));
                            appInfoModel.setInstallTime(dateFormat.format(new Date(packageInfo.firstInstallTime)));
                            appInfoModel.setUpdateTime(dateFormat.format(new Date(packageInfo.lastUpdateTime)));
                            appInfoModel.setSource(packageInfo.applicationInfo.sourceDir);
                            appInfoModel.setSystem(false);
                            appInfoModels.add(appInfoModel);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        //SystemApps
                        try {
                            AppInfoModel appInfoModel = new AppInfoModel();
                            appInfoModel.setAppname(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                            appInfoModel.setPname(packageInfo.packageName);
                            appInfoModel.setVersionCode(packageInfo.versionCode);
                            appInfoModel.setVersionName(packageInfo.versionName);
                            appInfoModel.setIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                            appInfoModel.setPermissions(Utils.parseStringPermissions(packageInfo.requestedPermissions));
                            appInfoModel.setSize(Utils.getApkSize(LauncherActivity.this, packageInfo.packageName));
                            appInfoModel.setInstallTime(dateFormat.format(new Date(packageInfo.firstInstallTime)));
                            appInfoModel.setUpdateTime(dateFormat.format(new Date(packageInfo.lastUpdateTime)));
                            appInfoModel.setSource(packageInfo.applicationInfo.sourceDir);
                            appInfoModel.setSystem(true);
                            appInfoModels.add(appInfoModel);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
            // Handed to onPostExecute, which publishes it on the main thread.
            return appInfoModels;
        }

        @Override
        public void onProgressUpdate(AppInfoModel... values) {
            super.onProgressUpdate(values);
        }

        public void onPostExecute(ArrayList<AppInfoModel> appsInstall) {
            super.onPostExecute(appsInstall);
            resAppsI = true;
            // Cleared and refilled in place, so anyone already holding this list object sees the
            // new contents.
            mDataAppsInstall.clear();
            mDataAppsInstall.addAll(appsInstall);

        }

    }

    /**
     * Empty body, so the back button does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }
}
