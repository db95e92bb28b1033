package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.softwareupdate_appupdate.R;

/**
 * Shows the app's privacy policy; the back arrow returns to the home screen.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    ImageView back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());
    }
}
