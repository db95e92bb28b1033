/*
 * Confirmation screen that offers three choices: rate the app on Google Play, stay and return to
 * SelectOptionActivity, or leave the app entirely. Every choice except rating first shows a
 * bottom-sheet style dialog and calls showAds() on the shared ad helper. When that returns true,
 * the chosen action runs in the helper's onAdClosed callback; otherwise it runs at once after the
 * dialog is dismissed. The system back button behaves like the stay choice.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.softwareupdate_appupdate.R;
import com.google.android.gms.ads.InterstitialAd;

import software.solvefen.softwareupdate.appupdaterchecker.CustomDialogClass;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;

public class ExitActivity extends AppCompatActivity {

    private ImageView exit_yes, exit_no, exit_rate;
    /**
     * Replaced with a new instance inside each onAdClosed, so a later button press registers its
     * listener on a new object rather than the one just used.
     */
    private Fi_InstrialAds ADInstrialAds;

    /**
     * Finishing after starting SelectOptionActivity removes this screen from the task, so going
     * back from SelectOptionActivity does not land here again.
     */
    @Override
    public void onBackPressed() {
        CustomDialogClass cdd = new CustomDialogClass(ExitActivity.this, R.style.CustomBottomSheetDialogTheme);
        cdd.show();
        if (ADInstrialAds.showAds()) {
            ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                @Override
                public void onAdClosed() {
                    cdd.dismiss();
                    ADInstrialAds = new Fi_InstrialAds(ExitActivity.this);
                    startActivity(new Intent(ExitActivity.this, SelectOptionActivity.class));
                    finish();
                }

                @Override
                public void onAdLoded(InterstitialAd mInterstitialAd) {

                }
            });

        } else {
            cdd.dismiss();
            startActivity(new Intent(ExitActivity.this, SelectOptionActivity.class));
            finish();
            // With an ad showing, the screen waits for onAdClosed() instead.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform throws once
        // the window content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        // Assigned before init() so that every listener and onBackPressed() find a non-null
        // instance.
        ADInstrialAds = new Fi_InstrialAds(this);

        init();
    }


    private void init() {
        exit_rate = findViewById(R.id.exit_rate);
        exit_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Opens this app's store listing by package name. If no installed app handles
                    // the view intent, the ActivityNotFoundException is caught and a toast is
                    // shown instead of crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Follows the same flow as onBackPressed, minus the super call: the dialog, an optional
        // wait for onAdClosed, then SelectOptionActivity and finish.
        exit_no = findViewById(R.id.exit_no);
        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialogClass cdd = new CustomDialogClass(ExitActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                            cdd.dismiss();
                            ADInstrialAds = new Fi_InstrialAds(ExitActivity.this);
                            startActivity(new Intent(ExitActivity.this, SelectOptionActivity.class));
                            finish();
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {

                        }
                    });

                } else {
                    cdd.dismiss();
                    startActivity(new Intent(ExitActivity.this, SelectOptionActivity.class));
                    finish();

                }

            }
        });


        exit_yes = findViewById(R.id.exit_yes);
        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialogClass cdd = new CustomDialogClass(ExitActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                            cdd.dismiss();
                            ADInstrialAds = new Fi_InstrialAds(ExitActivity.this);
                            // finishAffinity closes this activity and every activity below it in
                            // the task that shares its affinity. That leaves the app's screens
                            // instead of returning to SelectOptionActivity.
                            finishAffinity();
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {

                        }
                    });

                } else {
                    cdd.dismiss();
                    finishAffinity();
                }



            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Called each time the screen restarts after being stopped, for example when the user
        // comes back from the store listing opened by exit_rate.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(this);
    }
}
