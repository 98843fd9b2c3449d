/*
 * Builds a wait dialog in code: a vertical LinearLayout with a spinner above a fixed label. The
 * dialog cannot be cancelled, and show() and dismiss() may be called whenever loading starts or
 * ends without checking the state first.
 */
package common.support.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal wait dialog: a spinner and "加载中...".
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp turned into pixels for the padding; at density 2.0 that is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        setContentView(layout);
        // Neither the back key nor a touch outside closes it; only dismiss() does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Shows the dialog unless it is already showing. */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    /** Hides the dialog if it is showing. */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
