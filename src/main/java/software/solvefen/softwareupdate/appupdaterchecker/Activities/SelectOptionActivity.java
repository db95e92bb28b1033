/*
 * Menu screen with five image buttons, each opening a different activity, plus a back icon that
 * goes through onBackPressed. Every tap follows the same sequence: it shows a CustomDialogClass,
 * then asks the shared Fi_InstrialAds field whether showAds() is true. If it is, dismissing the
 * dialog and starting the next screen wait for the listener's onAdClosed callback; otherwise both
 * happen at once. That field is the only state the handlers share, and it is recreated after each
 * closed ad. Back leads to ExitActivity and finishes this screen, and onRestart calls
 * AllInterstitialAdPriorityBeta whenever the user returns.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.softwareupdate_appupdate.R;
import com.google.android.gms.ads.InterstitialAd;

import software.solvefen.softwareupdate.appupdaterchecker.CustomDialogClass;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;

public class SelectOptionActivity extends AppCompatActivity {
    /**
     * All six views are looked up in UIContent; if an id is missing from activity_select_option,
     * findViewById returns null and the following setOnClickListener call throws.
     */
    ImageView back,check_app,user_app,system_app,usage_app,device_info;
    /**
     * Read by the five navigation handlers and by onBackPressed at tap time; created in onCreate
     * and replaced each time an ad closes.
     */
    private Fi_InstrialAds ADInstrialAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_option);
        ADInstrialAds = new Fi_InstrialAds(this);
        UIContent();
    }

    private void UIContent() {
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the icon through onBackPressed gives it the same dialog, ad and
                // ExitActivity path as the system back key.
                onBackPressed();
            }
        });

        check_app=findViewById(R.id.check_app);
        user_app=findViewById(R.id.user_app);
        system_app= findViewById(R.id.system_app);
        usage_app = findViewById(R.id.usage_app);
        device_info = findViewById(R.id.device_info);
        check_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap and declared final so the anonymous listener
                // below can dismiss it later.
                final CustomDialogClass cdd = new CustomDialogClass(SelectOptionActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                // When this is true nothing more happens in this handler: the dialog stays shown,
                // and navigation waits for onAdClosed on the listener registered here.
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                                    cdd.dismiss();
                                    // Swapping in a fresh instance means the next tap calls
                                    // showAds() and registers its listener on a new object, not on
                                    // the one whose ad just closed.
                                    ADInstrialAds = new Fi_InstrialAds(SelectOptionActivity.this);
                                    startActivity(new Intent(SelectOptionActivity.this, ScanApksActivity.class));
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {}
                    });
                } else {
                    // No ad: the dialog is dismissed before the new activity starts, and this
                    // screen stays on the back stack.
                    cdd.dismiss();
                    startActivity(new Intent(SelectOptionActivity.this, ScanApksActivity.class));
                }
            }
        });

        device_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dialog-then-ad flow as check_app; only the target, DeviceInfoActivity,
                // differs.
                final CustomDialogClass cdd = new CustomDialogClass(SelectOptionActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                                    cdd.dismiss();
                                    ADInstrialAds = new Fi_InstrialAds(SelectOptionActivity.this);
                                    startActivity(new Intent(SelectOptionActivity.this, DeviceInfoActivity.class));
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {}
                    });
                } else {
                    cdd.dismiss();
                    startActivity(new Intent(SelectOptionActivity.this, DeviceInfoActivity.class));
                }

            }
        });

        user_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as check_app, targeting UserInstalledAppsActivity.
                final CustomDialogClass cdd = new CustomDialogClass(SelectOptionActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                                    cdd.dismiss();
                                    ADInstrialAds = new Fi_InstrialAds(SelectOptionActivity.this);
                                    startActivity(new Intent(SelectOptionActivity.this, UserInstalledAppsActivity.class));
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {}
                    });
                } else {
                    cdd.dismiss();
                    startActivity(new Intent(SelectOptionActivity.this, UserInstalledAppsActivity.class));
                }
            }
        });

        system_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as check_app, targeting SystemInstalledAppsActivity.
                final CustomDialogClass cdd = new CustomDialogClass(SelectOptionActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                                    cdd.dismiss();
                                    ADInstrialAds = new Fi_InstrialAds(SelectOptionActivity.this);
                                    startActivity(new Intent(SelectOptionActivity.this, SystemInstalledAppsActivity.class));
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {}
                    });
                } else {
                    cdd.dismiss();
                    startActivity(new Intent(SelectOptionActivity.this, SystemInstalledAppsActivity.class));
                }
            }
        });

        usage_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as check_app, targeting AppsUsageActivity.
                final CustomDialogClass cdd = new CustomDialogClass(SelectOptionActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                                    cdd.dismiss();
                                    ADInstrialAds = new Fi_InstrialAds(SelectOptionActivity.this);
                                    startActivity(new Intent(SelectOptionActivity.this, AppsUsageActivity.class));
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {}
                    });
                } else {
                    cdd.dismiss();
                    startActivity(new Intent(SelectOptionActivity.this, AppsUsageActivity.class));
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unlike the menu handlers, both branches here call finish() after starting ExitActivity,
        // so this screen leaves the back stack instead of staying under the next one.
        final CustomDialogClass cdd = new CustomDialogClass(SelectOptionActivity.this, R.style.CustomBottomSheetDialogTheme);
        cdd.show();
        if (ADInstrialAds.showAds()) {
            ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                @Override
                public void onAdClosed() {
                    cdd.dismiss();
                    // Replaced for the same reason as in the menu handlers, although finish()
                    // follows right after.
                    ADInstrialAds = new Fi_InstrialAds(SelectOptionActivity.this);
                    startActivity(new Intent(SelectOptionActivity.this, ExitActivity.class));
                    finish();
                }

                @Override
                public void onAdLoded(InterstitialAd mInterstitialAd) {}
            });
        } else {
            cdd.dismiss();
            startActivity(new Intent(SelectOptionActivity.this, ExitActivity.class));
            finish();
            // With an ad showing, the default back handling waits for onAdClosed's finish().
            super.onBackPressed();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when this stopped activity comes to the front again, for example on
        // returning from one of the screens opened above, so the ad helper is called on each such
        // return.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(this);
    }
}
