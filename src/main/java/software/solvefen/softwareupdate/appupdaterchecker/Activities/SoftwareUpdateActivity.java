/*
 * Screen whose only control is a back icon; the icon and the system back key run the same
 * sequence. It shows a CustomDialogClass, then checks showAds() on the activity's Fi_InstrialAds
 * and either waits for onAdClosed or navigates at once. Every path starts FirstActivity and
 * finishes this activity, removing it from the back stack.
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

public class SoftwareUpdateActivity extends AppCompatActivity {
    ImageView back;
    /**
     * Created once in onCreate; unlike in SelectOptionActivity it is never replaced after an ad
     * closes, because the activity finishes in that same callback.
     */
    private Fi_InstrialAds ADInstrialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_solvefen);
        ADInstrialAds=new Fi_InstrialAds(this);
        back = findViewById(R.id.back);
        // Same flow as onBackPressed below, but without the trailing super.onBackPressed() call.
        back.setOnClickListener(v->{
            final CustomDialogClass cdd = new CustomDialogClass(SoftwareUpdateActivity.this, R.style.CustomBottomSheetDialogTheme);
            cdd.show();
            if (ADInstrialAds.showAds()) {
                ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                    @Override
                    public void onAdClosed() {
                        // Dismissing before finish() keeps the dialog from outliving the window of
                        // the activity that is being finished.
                        cdd.dismiss();
                        startActivity(new Intent(SoftwareUpdateActivity.this, FirstActivity.class));
                        finish();
                    }

                    @Override
                    public void onAdLoded(InterstitialAd mInterstitialAd) {
                    }
                });
            } else {
                // No ad: dismiss, navigate and finish right away.
                cdd.dismiss();
                startActivity(new Intent(SoftwareUpdateActivity.this, FirstActivity.class));
                finish();
            }


        });
    }

    @Override
    public void onBackPressed() {
        final CustomDialogClass cdd = new CustomDialogClass(SoftwareUpdateActivity.this, R.style.CustomBottomSheetDialogTheme);
        cdd.show();
        // When true, the dialog stays up and both navigation and finish() happen only in
        // onAdClosed.
        if (ADInstrialAds.showAds()) {
            ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                @Override
                public void onAdClosed() {
                    cdd.dismiss();
                    startActivity(new Intent(SoftwareUpdateActivity.this, FirstActivity.class));
                    finish();
                }

                @Override
                public void onAdLoded(InterstitialAd mInterstitialAd) {
                }
            });
        } else {
            cdd.dismiss();
            startActivity(new Intent(SoftwareUpdateActivity.this, FirstActivity.class));
            finish();
            // With an ad showing, the screen waits for onAdClosed's finish() instead.
            super.onBackPressed();
        }
    }
}
