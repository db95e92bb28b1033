/*
 * Shows a pop-up list in one of two modes chosen by the status given to the constructor:
 * permission strings when status is 0, or usage entries plus an extra header bar for any other
 * status. Callers build the dialog, pass the matching data with setmData or setmDataUsage, and
 * then show it. onCreate inflates the layout, init finds and sizes the views, addAdapter picks the
 * adapter, and addEvents wires the close controls. The exit icon and the Cancel text both close
 * the dialog through onClose.
 */
package software.solvefen.softwareupdate.appupdaterchecker.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.softwareupdate_appupdate.R;

import java.util.ArrayList;
import java.util.List;

import software.solvefen.softwareupdate.appupdaterchecker.Adapters.PermissionOfAppsAdapter;
import software.solvefen.softwareupdate.appupdaterchecker.Adapters.UsageAppAdapter;
import software.solvefen.softwareupdate.appupdaterchecker.Model.UsageModel;
import software.solvefen.softwareupdate.appupdaterchecker.Utils.Utils;

public class DialogViewData extends Dialog {

    /**
     * Both lists belong to the dialog; the setters refill them instead of keeping the caller's
     * list, so later changes to the caller's list do not reach the dialog.
     */
    private List<String> mDataPer = new ArrayList<>();
    private ArrayList<UsageModel> mDataUsage = new ArrayList<>();
    private Context mContext;
    private RelativeLayout main_dialog;
    private ImageView imgExit;
    private TextView textTitle, textCancel;
    private RecyclerView listData;
    private LinearLayout llBarUsage;
    private PermissionOfAppsAdapter mAdapterPer;
    private UsageAppAdapter mAdapterUsage;
    private String mTitle;
    //0 permission,  1 usage
    private int mStatus;

    public DialogViewData(Context context, String title, int status) {
        super(context);
        this.mContext = context;
        this.mStatus = status;
        this.mTitle = title;
    }

    /**
     * Call this before the dialog is first shown, because onCreate hands the list to the adapter
     * then and nothing here notifies the adapter of later changes; a null argument makes addAll
     * throw.
     */
    public void setmData(List<String> mData) {
        this.mDataPer.clear();
        this.mDataPer.addAll(mData);
    }

    public void setmDataUsage(ArrayList<UsageModel> data) {
        mDataUsage.clear();
        mDataUsage.addAll(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_data);
        // The order matters: init fills the view fields and hides the usage bar, then addAdapter
        // may show the bar again, and addEvents needs imgExit and textCancel already found.
        init();
        addAdapter();
        addEvents();
    }

    private void addAdapter() {
        // Only exactly 0 takes this branch; every other status value shows the usage list.
        if (this.mStatus == 0) {//0 permission
            mAdapterPer = new PermissionOfAppsAdapter(mContext);
            mAdapterPer.setData(mDataPer);
            listData.setAdapter(mAdapterPer);
        } else {//1 usage
            llBarUsage.setVisibility(View.VISIBLE);
            mAdapterUsage = new UsageAppAdapter(mContext);
            mAdapterUsage.setmData(mDataUsage);
            listData.setAdapter(mAdapterUsage);
        }
    }

    private void addEvents() {
        this.imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        this.textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
    }

    private void init() {
        // A touch outside cancels the dialog directly, so that path skips the zoom_out animation
        // in onClose.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
        this.main_dialog = findViewById(R.id.main_dialog_view);
        this.imgExit = findViewById(R.id.image_dialog_exit);
        this.textTitle = findViewById(R.id.text_dl_view_title);
        this.textCancel = findViewById(R.id.text_dl_view_cancel);
        this.listData = findViewById(R.id.rv_dl_view_data);
        this.llBarUsage = findViewById(R.id.ll_dialog_bar_usage);
        this.llBarUsage.setVisibility(View.GONE);

        this.main_dialog.setAnimation(mAnimation);
        // Size scales with the screen; for example, a 720x1280 screen gives 720*955/1080 = 636
        // after integer division and 1280*1383/1920 = 922.
        int wMainDl = Utils.getScreenWidth() * 955 / 1080;
        int hMainDl = Utils.getScreenHeight() * 1383 / 1920;
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(wMainDl, hMainDl);
        this.main_dialog.setLayoutParams(mLayoutParams);

        // A span count of 1 makes the grid a single-column list.
        this.listData.setLayoutManager(new GridLayoutManager(mContext, 1));
        this.textTitle.setText(mTitle);
        //ICON EXIT
        int wIcon = Utils.getScreenWidth() * 72 / 1080;
        // The icon is square; on a 720-pixel-wide screen it is 720*72/1080 = 48 pixels per side,
        // with a 720*30/1080 = 20 pixel right margin.
        int hIcon = wIcon;
        LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(wIcon, hIcon);
        mLayoutParams1.rightMargin = Utils.getScreenWidth() * 30 / 1080;
        mLayoutParams1.gravity = Gravity.CENTER;
        this.imgExit.setLayoutParams(mLayoutParams1);
    }

    /**
     * Public so that callers can also close the dialog with the zoom_out animation instead of
     * calling dismiss directly.
     */
    public void onClose() {
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
        this.main_dialog.setAnimation(mAnimation);
        dismiss();
    }
}
