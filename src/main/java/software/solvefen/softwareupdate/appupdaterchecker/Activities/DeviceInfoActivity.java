/*
 * Shows read-only hardware and build details for the current device and sends the user back to
 * SelectOptionActivity. onCreate builds the ad helper before UIContent binds the views, because
 * both exit paths call showAds() on it. Each exit first shows a bottom-sheet style dialog and then
 * asks the helper whether to wait. If it should, navigation is deferred to the helper's onAdClosed
 * callback; if not, navigation happens at once. onRestart passes the activity to
 * AllInterstitialAdPriorityBeta each time it becomes visible again after being stopped.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.softwareupdate_appupdate.R;
import com.google.android.gms.ads.InterstitialAd;

import software.solvefen.softwareupdate.appupdaterchecker.CustomDialogClass;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;
import software.solvefen.softwareupdate.appupdaterchecker.ads.Fi_InstrialAds;
import software.solvefen.softwareupdate.appupdaterchecker.opennADs.AllInterstitialAdPriorityBeta;

public class DeviceInfoActivity extends AppCompatActivity {

    ImageView back;
    LinearLayout lay1, lay2, lay3, lay4, lay5, lay6, lay7;
    TextView d_name, d_board, d_brand, d_device, d_model, d_product, d_version;


    /**
     * Shared by the back button, onBackPressed and each onAdClosed callback. It is replaced by a
     * new instance after every closed ad, so the next exit registers its listener on a new object.
     */
    private Fi_InstrialAds ADInstrialAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ADInstrialAds = new Fi_InstrialAds(this);
        UIContent();
    }

    private void UIContent() {

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CustomDialogClass cdd = new CustomDialogClass(DeviceInfoActivity.this, R.style.CustomBottomSheetDialogTheme);
                cdd.show();
                // When showAds() returns true, navigation waits for onAdClosed; when it returns
                // false, navigation happens immediately. Either way the dialog is dismissed before
                // SelectOptionActivity starts.
                if (ADInstrialAds.showAds()) {
                    ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                        @Override
                        public void onAdClosed() {
                            cdd.dismiss();
                            ADInstrialAds = new Fi_InstrialAds(DeviceInfoActivity.this);
                            // Unlike onBackPressed, this path does not finish, so
                            // DeviceInfoActivity stays on the back stack beneath
                            // SelectOptionActivity.
                            startActivity(new Intent(DeviceInfoActivity.this, SelectOptionActivity.class));
                        }

                        @Override
                        public void onAdLoded(InterstitialAd mInterstitialAd) {

                        }
                    });

                } else {
                    cdd.dismiss();
                    startActivity(new Intent(DeviceInfoActivity.this, SelectOptionActivity.class));

                }
            }
        });
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);
        lay6 = findViewById(R.id.lay6);
        lay7 = findViewById(R.id.lay7);

        d_name = findViewById(R.id.d_name);
        d_board = findViewById(R.id.d_board);
        d_brand = findViewById(R.id.d_brand);
        d_device = findViewById(R.id.d_device);
        d_model = findViewById(R.id.d_model);
        d_product = findViewById(R.id.d_product);
        d_version = findViewById(R.id.d_version);


        // Name and version come from Utils. The other five rows are the platform's static Build
        // constants, which are fixed for the device build and do not change while the app runs.
        d_name.setText(Utils.getDeviceName());
        d_board.setText(Build.BOARD);
        d_brand.setText(Build.BRAND);
        d_device.setText(Build.DEVICE);
        d_model.setText(Build.MODEL);
        d_product.setText(Build.PRODUCT);
        d_version.setText(Utils.currentVersion());
    }

    @Override
    public void onBackPressed() {
        CustomDialogClass cdd = new CustomDialogClass(DeviceInfoActivity.this, R.style.CustomBottomSheetDialogTheme);
        cdd.show();
        // Same branching as the back button, except that both paths also finish this screen.
        if (ADInstrialAds.showAds()) {
            ADInstrialAds.setOnInterstitialAdListnear(new Fi_InstrialAds.OnInterstitialAdListnear() {
                @Override
                public void onAdClosed() {
                    cdd.dismiss();
                    ADInstrialAds = new Fi_InstrialAds(DeviceInfoActivity.this);
                    startActivity(new Intent(DeviceInfoActivity.this, SelectOptionActivity.class));
                    finish();
                }

                @Override
                public void onAdLoded(InterstitialAd mInterstitialAd) {

                }
            });

        } else {
            cdd.dismiss();
            startActivity(new Intent(DeviceInfoActivity.this, SelectOptionActivity.class));
            // With an ad showing, the screen finishes only once it is closed.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when the activity returns from the stopped state, such as coming back from
        // another screen, and not on first creation.
        AllInterstitialAdPriorityBeta.ShowAdsOnCreate(this);
    }
}
