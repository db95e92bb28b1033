/*
 * Home screen leading to the software update screen, the option list, the privacy policy, rating,
 * sharing and an optional remote promotional banner. onCreate creates the ad helper and the
 * session manager before anything reads them, sets up the banner from stored session data, then
 * wires the buttons. Taps on img1 and btn_share store a code in perClick. On Android 6.0 and above
 * they then go through a Dexter permission request, whose listener reads that code to pick the
 * follow-up action and afterwards sends the user to usage-access settings if that access is
 * missing. Back opens ExitActivity rather than closing this screen.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.example.softwareupdate_appupdate.R;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.CustomDialogClass;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.App_SessionManager;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imagView;
    /**
     * Shared by every click path; each onAdClosed replaces it with a new instance before
     * navigating.
     */
    Fi_InstrialAds ADInstrialAds;
    private ImageView img1, btn_rate, btn_more, btn_policy, btn_share, customBanner;
    /**
     * Tells the permission callback which button started the request: 1 means img1 (open
     * SelectOptionActivity) and 3 means btn_share (share the app). Any other value runs neither
     * action.
     */
    private int perClick;
    private String customBannerImage;
    /**
     * Supplies the banner_download flag and the stored banner settings, which are read both when
     * the screen is built and when the banner is tapped.
     */
    App_SessionManager sessionManager ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);

        ADInstrialAds = new Fi_InstrialAds(this);
        sessionManager     = new App_SessionManager(this);

        imagView = findViewById(R.id.imagView);
        customBanner = findViewById(R.id.SmalllBnaner);

        // If banner_download is false, the banner keeps its layout visibility and no image is
        // loaded. An image loads only when the stored isCustomShow() is TRUE; Boolean.TRUE.equals
        // treats a null flag as false, which hides the banner.
        if (sessionManager.getBooleanValue("banner_download")) {

            if (Boolean.TRUE.equals(sessionManager.getBanner().isCustomShow())) {
                customBannerImage = sessionManager.getBanner().getCustomBannerImage();

                // Built before the null check. Java concatenates a null name as the text null, so
                // the load below is gated on customBannerImage rather than on this string.
                String bannerUrl = "https://banners.example/" + customBannerImage;
                Log.d(TAG, "onCreate: na" + customBannerImage);
                if (customBannerImage != null) {
                    // Glide loads the image asynchronously into the view and crops it to a circle.
                    Glide.with(FirstActivity.this).load(bannerUrl).circleCrop().into(customBanner);
                } else {
                    Log.d(TAG, "renewItems: No male");
                }
            } else {
                customBanner.setVisibility(View.GONE);
            }
        }

        bindView();


        imagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here removes the home screen from the back stack once the update
                // screen opens.
                startActivity(new Intent(FirstActivity.this, SoftwareUpdateActivity.class));
                finish();

            }
        });

        // The banner settings are read again at tap time, so the link comes from whatever the
        // session manager holds at that moment.
        customBanner.setOnClickListener(view -> {

            CustomDialogClass cdc = new CustomDialogClass(this, R.style.CustomBottomSheetDialogTheme);
            cdc.show();
            // As on the other buttons, a true showAds() postpones opening the link until
            // onAdClosed; otherwise the link opens right after the dialog is dismissed.
            if (ADInstrialAds.showAds()) {
                ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                    @Override
                    public void onAdClosed() {
                        cdc.dismiss();
                        ADInstrialAds = new Fi_InstrialAds(FirstActivity.this);

                        if (sessionManager.getBooleanValue("banner_download")) {
                            if (Boolean.TRUE.equals(sessionManager.getBanner().isCustomShow())) {
                                try {


                                    String bannerLink = sessionManager.getBanner().getCustomBannerLink();
                                    if (bannerLink != null){
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // A specific browser package is tried first. If it is not
                                        // installed, the ActivityNotFoundException handler clears
                                        // the package so the system can pick any app able to view
                                        // the link.
                                        intent.setPackage("com.android.chrome");
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException ex) {
                                            intent.setPackage(null);
                                            startActivity(intent);
                                        }
                                    }

                                } catch (Exception e) {
                                    // Any other failure, including the retry finding no handler,
                                    // is printed and swallowed, so tapping the banner does not
                                    // crash the screen.
                                    e.printStackTrace();
                                }

                            }
                        }

                    }

                    @Override
                    public void onAdLoded(InterstitialAd mInterstitialAd) {

                    }
                });

            } else {
                cdc.dismiss();
                if (sessionManager.getBooleanValue("banner_download")) {
                    if (Boolean.TRUE.equals(sessionManager.getBanner().isCustomShow())) {
                        try {

                            String bannerLink = sessionManager.getBanner().getCustomBannerLink();
                            if (bannerLink != null){
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setPackage("com.android.chrome");
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    intent.setPackage(null);
                                    startActivity(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }


            }
        });

    }


    private void bindView() {
        img1 = findViewById(R.id.img1);
        img1.setOnClickListener(this);
        btn_rate = findViewById(R.id.btn_rate);
        btn_more = findViewById(R.id.btn_more);
        btn_policy = findViewById(R.id.btn_policy);
        btn_share = findViewById(R.id.btn_share);
        btn_rate.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_policy.setOnClickListener(this);
        btn_share.setOnClickListener(this);

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_share:
                perClick = 3;
                // From Android 6.0 sharing waits for the permission callback; on older versions it
                // runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission();
                } else {
                    shareApp();
                }
                break;
            case R.id.btn_policy:
                CustomDialogClass cdd1 =
                        new CustomDialogClass(FirstActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd1.show();
                // Opens PrivacyPolicyActivity without finishing, so back returns to this screen.
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                            cdd1.dismiss();
                            ADInstrialAds = new Fi_InstrialAds(FirstActivity.this);
                            startActivity(new Intent(FirstActivity.this, PrivacyPolicyActivity.class));
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {
                        }
                    });
                } else {
                    cdd1.dismiss();
                    startActivity(new Intent(FirstActivity.this, PrivacyPolicyActivity.class));

                }
                break;
            case R.id.btn_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.img1:
                perClick = 1;
                // On Android 6.0 and above this path skips the dialog and the showAds() check and
                // goes straight to the permission request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission();
                } else {
                    CustomDialogClass cdd = new CustomDialogClass(this, R.style.CustomBottomSheetDialogTheme);
                    cdd.show();
                    if (ADInstrialAds.showAds()) {
                        ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                            @Override
                            public void onAdClosed() {
                                cdd.dismiss();
                                ADInstrialAds = new Fi_InstrialAds(FirstActivity.this);
                                startActivity(new Intent(FirstActivity.this, SelectOptionActivity.class));
                            }

                            @Override
                            public void onAdLoded(InterstitialAd mInterstitialAd) {
                            }
                        });
                    } else {
                        cdd.dismiss();
                        startActivity(new Intent(FirstActivity.this, SelectOptionActivity.class));
                    }
                }
                break;
        }

    }

    private Boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    private void shareApp() {

        // The app's launcher icon is decoded and written as image.png in the external cache
        // directory, overwriting any earlier copy, so it can be shared through a content URI.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);


        try {
            File image = new File(getExternalCacheDir() + "/" + "image.png");
            FileOutputStream fileOutputStream = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // getUriForFile needs a FileProvider declared with the authority "package name plus
            // .provider" that covers this path; without one it throws, and the catch below
            // rethrows that.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", image));
            // Lets the receiving app read the content URI without holding storage permissions
            // itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                    getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));

        } catch (Exception e) {
            // Any failure while writing or sharing surfaces as an unchecked exception from the
            // click handler.
            throw new RuntimeException(e);
        }


    }


    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes this screen; ExitActivity opens on top of it
        // instead.
        startActivity(new Intent(FirstActivity.this, ExitActivity.class));
    }

    public void Mpermission() {
        // Requests storage and phone-state permissions together; the listener receives the
        // combined result in a single report.
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // The stored action runs only when all three permissions are granted; a denial
                // skips it here.
                if (multiplePermissionsReport.areAllPermissionsGranted()) {

                    if (perClick == 1) {

                        startActivity(new Intent(FirstActivity.this, SelectOptionActivity.class));
                    } else if (perClick == 3) {
                        shareApp();
                    }

                }
                // Runs whether or not the permissions were granted, so the usage-access check
                // follows every request.
                onSuccess();

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues straight to the system permission dialog without showing any
                // explanation first.
                permissionToken.continuePermissionRequest();

            }
        }).check();
    }

    public void onSuccess() {
        // isAccessGranted is evaluated first; on versions before Lollipop the settings screen is
        // never opened.
        if (!isAccessGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
        }
    }

    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Defaults to allowed, so on KitKat and older, where the usage-stats op is not
            // queried, access counts as granted.
            int mode = AppOpsManager.MODE_ALLOWED;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                // checkOpNoThrow returns a mode instead of throwing; any mode other than
                // MODE_ALLOWED, such as MODE_IGNORED or MODE_DEFAULT, makes the method return
                // false.
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, access counts as not granted, which sends the user to
            // the settings screen on Lollipop and above.
            return false;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the screen restarts after being stopped, for instance after returning from
        // usage-access settings or the share chooser.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(this);
    }


}
