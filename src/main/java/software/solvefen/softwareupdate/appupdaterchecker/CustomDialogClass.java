package software.solvefen.softwareupdate.appupdaterchecker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The small waiting dialog that a screen shows while it decides whether an interstitial plays.
 */
public class CustomDialogClass extends Dialog {

    public CustomDialogClass(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(new ProgressBar(getContext()));
    }
}
