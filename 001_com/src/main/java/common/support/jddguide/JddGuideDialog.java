/*
 * Shows a full-screen guide dialog with a transparent background, attached to another view's
 * window, offering a close action and a download action. The Builder sets up the window before the
 * dialog is shown. onCreate then inflates the layout and wires three click targets. Both buttons
 * dismiss the dialog, report a click event tagged with the from value, and record through
 * JddGuideHelper that the dialog has been handled, which stops the helper's threshold check from
 * showing it again that day.
 */
package common.support.jddguide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import common.support.R;
import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.download.update.UpdateManager;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class JddGuideDialog extends BaseDialog {
    private Context          mContext;
    private View             mRootView;
    /**
     * Sent as the "from" argument of both click events; it stays 0 unless setFrom is called before
     * a click.
     */
    private int from;

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = BaseApp.getContext();
        }

        public JddGuideDialog create(View view) {
            final JddGuideDialog dialog = new JddGuideDialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // 1005: sub-window shown above the attached panel
                params.type = 1005;
                // getWindowToken returns null while the view is not attached to a window, so
                // create needs an attached view for the dialog to sit over it.
                final IBinder token = view.getWindowToken();
                params.token = token;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
                window.setAttributes(params);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

    }


    public JddGuideDialog(Context context) {
        super(context, R.style.KeyboardDialog);
        mContext = context;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_jdd_guide_dialog, null);
        View closeBtn = mRootView.findViewById(R.id.dialog_jdd_guide_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Map<String, String> argsMap = new HashMap<>();
                argsMap.put("from", "" + from);
                // Click event 3104 carries the from value; the show marker saved next keeps
                // saveJddGuideStatus from reopening the dialog until its daily reset.
                CountUtil.doClick(31, 3104, argsMap);
                JddGuideHelper.saveJddGuideDialogShow();
            }
        });
        View downloadBtn = mRootView.findViewById(R.id.dialog_jdd_guide_download);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                JddGuideInfo jddGuideInfo = JddGuideHelper.getJddGuideInfo();
                // The dialog is dismissed first even when the guide info is missing or lacks a URL
                // or version; in that case nothing is downloaded, reported or stored.
                if (jddGuideInfo != null && !TextUtils.isEmpty(jddGuideInfo.qjp_guide_jdd_download) && !TextUtils.isEmpty(jddGuideInfo.qjp_guide_jdd_version)) {
                    UpdateManager.getInstance().doDownload(BaseApp.getContext(), jddGuideInfo.qjp_guide_jdd_download, "jdd_" + jddGuideInfo.qjp_guide_jdd_version);
                    Map<String, String> argsMap = new HashMap<>();
                    argsMap.put("from", "" + from);
                    CountUtil.doClick(31, 3103, argsMap);
                    JddGuideHelper.saveJddGuideDialogShow();
                    // This flag makes showJddGuideDialog return at once on every later call, so
                    // after a download click the dialog never appears again, even on later days.
                    SPUtils.put(BaseApp.getContext(), JddGuideHelper.JDD_GUIDE_DIALOG_CLICK_DOWNLOAD, true);

                }
            }
        });

        // A tap on the backdrop only dismisses and records nothing, so the next count at or above
        // the threshold can show the dialog again.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mRootView);
        setLayoutFullScreen();

    }

    @Override
    public void show() {
        super.show();
    }

    private void setLayoutFullScreen() {
        if (getWindow() == null) {
            return;
        }
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
