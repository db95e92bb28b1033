// Stand-in for NoInternetLayout from com.wessam.library (not served): the Builder lays a
// full-screen "no internet" panel (image, title, retry button) over the activity's content.
package com.wessam.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class NoInternetLayout {

    private NoInternetLayout() {
    }

    public static class Builder {

        private final Activity activity;
        private final FrameLayout root;
        private final ImageView image;
        private final TextView title;
        private final Button button;

        /** Shows the panel at once; layoutId is not used, the panel covers the current content. */
        public Builder(Activity activity, int layoutId) {
            this.activity = activity;
            float density = activity.getResources().getDisplayMetrics().density;

            root = new FrameLayout(activity);
            root.setBackgroundColor(Color.WHITE);
            root.setClickable(true);

            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (24 * density);
            column.setPadding(pad, pad, pad, pad);

            int imageSize = (int) (120 * density);
            image = new ImageView(activity);
            column.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));

            title = new TextView(activity);
            title.setTextSize(20);
            title.setTextColor(Color.DKGRAY);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, pad, 0, pad);
            column.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            button = new Button(activity);
            button.setOnClickListener(v -> retry());
            column.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            root.addView(column, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            activity.addContentView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        public Builder animate() {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(500);
            root.startAnimation(fadeIn);
            return this;
        }

        public Builder mainTitle(String text) {
            title.setText(text);
            return this;
        }

        public Builder buttonText(String text) {
            button.setText(text);
            return this;
        }

        public Builder setImage(LayoutImage layoutImage) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(layoutImage.shape);
            drawable.setColor(layoutImage.color);
            image.setImageDrawable(drawable);
            return this;
        }

        /** Restarts the activity once a connection is back; otherwise the panel stays. */
        @SuppressWarnings("deprecation")
        private void retry() {
            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                activity.recreate();
            } else {
                Toast.makeText(activity, "Still no internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
