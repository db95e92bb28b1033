/*
 * Shows today's per-app usage in a single-column list and opens the usage detail screen for a
 * tapped app. onCreate wires the back arrow and an empty adapter over mData, then starts
 * GetAppsUsage. That task asks DataManager.getApps for day 0 off the main thread, then replaces
 * mData and refreshes the list back on the main thread. The adapter reads mData directly, so the
 * list stays empty until the task finishes, and each row hands its package to openUsageDetail.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;

import java.util.ArrayList;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Model.ItemAppModel;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;
import software.solvefen.softwareupdate.appupdaterchecker.service.DataManager;

/**
 * Lists the apps used today, most used first. A row opens ScanDetailAppsActivity in its usage
 * mode for that app.
 */
public class AppsUsageActivity extends AppCompatActivity {
    ImageView back;
    public RecyclerView listApps;
    /**
     * The task and the adapter share this list. It changes only in onPostExecute, on the main
     * thread, so the adapter never sees it half filled.
     */
    public List<ItemAppModel> mData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_usage);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());
        listApps = findViewById(R.id.rv_apps_usage);
        // A grid of one column lays the rows out like a vertical list.
        listApps.setLayoutManager(new GridLayoutManager(this, 1));
        listApps.setAdapter(new UsageListAdapter());
        // Starts after the adapter is set, so the refresh in onPostExecute always finds an adapter
        // to notify.
        new GetAppsUsage().execute();
    }

    /**
     * The extras select usage mode for day 0, the same today range this screen lists. Status goes
     * as the text "0", not as a number.
     */
    public void openUsageDetail(String packageName) {
        Intent intent = new Intent(this, ScanDetailAppsActivity.class);
        intent.putExtra("activity", "usage");
        intent.putExtra("status", "0");
        intent.putExtra("package_name", packageName);
        intent.putExtra("day", 0);
        startActivity(intent);
    }

    class GetAppsUsage extends AsyncTask<Void, Void, List<ItemAppModel>> {
        @Override
        public List<ItemAppModel> doInBackground(Void... voids) {
            // Day 0 maps through SortEnum to today's midnight-to-midnight range.
            return DataManager.getInstance().getApps(AppsUsageActivity.this, 0, 0);
        }

        @Override
        public void onPostExecute(List<ItemAppModel> apps) {
            // Clearing first replaces the list instead of appending to it, so a second run would
            // not duplicate rows.
            mData.clear();
            mData.addAll(apps);
            listApps.getAdapter().notifyDataSetChanged();
        }
    }

    class UsageListAdapter extends RecyclerView.Adapter<UsageListAdapter.UsageRow> {
        @NonNull
        @Override
        public UsageRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UsageRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_usage, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UsageRow row, int position) {
            ItemAppModel app = mData.get(position);
            // The icon is looked up on each bind. An uninstalled package gets the default activity
            // icon instead of an exception.
            row.icon.setImageDrawable(Utils.getPackageIcon(AppsUsageActivity.this, app.mPackageName));
            row.name.setText(app.mName);
            row.time.setText(Utils.formatMilliSeconds(app.mUsageTime));
            // The listener captures this row's app, so a recycled row opens the app it now shows.
            row.itemView.setOnClickListener(v -> openUsageDetail(app.mPackageName));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class UsageRow extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name, time;

            UsageRow(View view) {
                super(view);
                icon = view.findViewById(R.id.icon_usage_app);
                name = view.findViewById(R.id.txt_usage_app_name);
                time = view.findViewById(R.id.txt_usage_app_time);
            }
        }
    }
}
