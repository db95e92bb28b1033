/*
 * Shows usage records in a RecyclerView, one item_usage_test row per UsageModel with its start,
 * total and end time.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;

import java.util.ArrayList;

import software.solvefen.softwareupdate.appupdaterchecker.Model.UsageModel;

public class UsageAppAdapter extends RecyclerView.Adapter<UsageAppAdapter.UsageAppView> {
    private Context mContext;
    /**
     * The adapter owns this list; setmData copies entries into it rather than keeping the caller's
     * list.
     */
    private ArrayList<UsageModel> mData = new ArrayList<>();

    public UsageAppAdapter(Context context) {
        this.mContext = context;
    }

    public void setmData(ArrayList<UsageModel> arrayList) {
        // Clearing before adding means each call replaces the rows, and the whole list is redrawn.
        // Passing an empty list empties the view.
        mData.clear();
        mData.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public UsageAppView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent without being attached, so the row layout's own
        // width and height apply.
        return new UsageAppView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_usage_test, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(UsageAppView usageAppView, int position) {
        // Each bind sets all three texts, so a recycled row never keeps an older record's times.
        UsageModel usageModel = mData.get(position);
        usageAppView.textStart.setText(usageModel.getStartTime());
        usageAppView.textTotal.setText(usageModel.getTotalTime());
        usageAppView.textEnd.setText(usageModel.getEndTime());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class UsageAppView extends RecyclerView.ViewHolder {

        TextView textStart;
        TextView textTotal;
        TextView textEnd;

        public UsageAppView(View view) {
            super(view);
            this.textStart = view.findViewById(R.id.text_usage_start_test);
            this.textTotal = view.findViewById(R.id.text_usage_time_test);
            this.textEnd = view.findViewById(R.id.text_usage_end_test);
        }
    }
}
