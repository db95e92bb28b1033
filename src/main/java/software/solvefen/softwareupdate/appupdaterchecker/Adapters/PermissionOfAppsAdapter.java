/*
 * Shows a list of permission strings in a RecyclerView, one item_per row each, with a divider line
 * sized to the screen width.
 */
package software.solvefen.softwareupdate.appupdaterchecker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionOfAppsAdapter extends RecyclerView.Adapter<PermissionOfAppsAdapter.PerssionView> {
    private Context mContext;
    /**
     * setData appends to this list, so rows added earlier stay: calling it twice shows both lists
     * one after the other.
     */
    private List<String> mData = new ArrayList<>();

    public PermissionOfAppsAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> list) {
        this.mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public PerssionView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with no parent, so the item layout's root gets no layout params from its XML.
        return new PerssionView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_per, null));
    }

    @Override
    public void onBindViewHolder(PerssionView perssionView, int position) {
        // The divider is scaled from a 1080-pixel design width with integer division. On a
        // 720-pixel screen it is 720*858/1080 = 572 by 720*5/1080 = 3 pixels.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        perssionView.line.setLayoutParams(new LinearLayout.LayoutParams((width * 858) / 1080, (width * 5) / 1080));
        String permission = mData.get(position);
        // Null or empty entries leave the TextView as is, so a recycled holder keeps the text it
        // showed before.
        if (permission != null && !"".equalsIgnoreCase(permission)) {
            perssionView.text.setText(permission);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class PerssionView extends RecyclerView.ViewHolder {
        TextView text;
        ImageView line;

        public PerssionView(View view) {
            super(view);
            this.text = view.findViewById(R.id.text_dialog_per);
            this.line = view.findViewById(R.id.line);
        }
    }
}
