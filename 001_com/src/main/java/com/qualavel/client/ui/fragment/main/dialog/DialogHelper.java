/*
 * Shows the main screen's modal dialogs through the NiceDialog builder. Each static method picks a
 * layout and binds its views and click handlers inside a ViewConvertListener callback. It then
 * sets dim, cancel and animation options and shows the dialog on the fragment manager of the
 * context, cast to MainA. Callers must pass a non-null MainA, or the cast or the call on it
 * throws. The coin-double and webview dialogs report back to the caller, so the caller can refresh
 * or react when they close.
 */
package com.qualavel.client.ui.fragment.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.adlib.AdSdkManager;
import com.qualavel.client.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.ui.MainA;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.model.TaskInfo;
import common.support.utils.CountUtil;
import common.support.utils.WebViewUtils;

import com.tencent.smtt.sdk.WebView;

public class DialogHelper {

    /**
     * A null context shows nothing. The count is shown with a plus sign, so 50 becomes "+50".
     * onRefreshListener must not be null, because both buttons call it without a check.
     */
    public static void showCoinDoubleDialog(final Context context, final int doubleCount, final String ticket, final SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        if (context != null) {
            NiceDialog.init()
                    .setLayoutId(R.layout.dialog_timer_coin_double)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                            ImageView ivClose = holder.getView(R.id.iv_close);
                            TextView tvCoinSS = holder.getView(R.id.tvCoinSS);
                            tvCoinSS.setText("+" + doubleCount);
                            RelativeLayout relCoinDouble = holder.getView(R.id.relCoinDouble);
                            // Puts the ticket into a TaskInfo marked as a gold double and starts
                            // the ad with fixed arguments. It then dismisses the dialog and
                            // refreshes right away, without waiting for any ad result, and records
                            // the click through CountUtil.
                            relCoinDouble.setOnClickListener(view -> {
                                TaskInfo taskInfo = new TaskInfo();
                                taskInfo.isGoldDouble = true;
                                taskInfo.ticket = ticket;
                                taskInfo.adPositionId = "timeaward_coin_2";
                                AdSdkManager.getInstance().showAdV2(2, 15,taskInfo,null,null);
                                dialog.dismiss();
                                onRefreshListener.onRefresh();
                                CountUtil.doClick(context,1,155);
                            });
                            // Closing also refreshes, so the caller reloads on either way out of
                            // the dialog.
                            ivClose.setOnClickListener(view -> {
                                dialog.dismiss();
                                onRefreshListener.onRefresh();
                            });
                        }
                    })
                    .setDimAmount(0.8f)
                    .setOutCancel(false)
                    .setMargin(27)
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(R.style.EnterExitAnimation)
                    .show(((MainA) context).getSupportFragmentManager());
        }
    }

    /**
     * Unlike showCoinDoubleDialog, there is no null check here, so context must be a valid MainA.
     */
    public static void showTimeCoinTipDialog(final Context context) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_timer_coin_tip)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        ImageView ivClose = holder.getView(R.id.iv_close);
                        TextView tvIKnow = holder.getView(R.id.tvIKnow);
                        TextView tvTime = holder.getView(R.id.timeDesc);

                        SpannableString msp = new SpannableString("时段奖励不容错过，每个整点来领取奖励吧！");
                        // The span covers indices 11 and 12, since the end index is exclusive. In
                        // this message those are 整 and 点, so editing the text means recounting the
                        // indices.
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6142")),11,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvTime.setText(msp);

                        // Both buttons only dismiss, and setOutCancel(false) keeps taps outside
                        // the dialog from closing it.
                        tvIKnow.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        ivClose.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(((MainA) context).getSupportFragmentManager());
    }

    /**
     * No margin or gravity is set here, so the builder's defaults apply. The tvIKnow button is the
     * only handler bound.
     */
    public static void showRuleDialog(final Context context) {
        NiceDialog.init()
                .setLayoutId(R.layout.layout_daily_task_rule)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog baseDialog) {
                        holder.setOnClickListener(R.id.tvIKnow, v -> {
                            baseDialog.dismiss();
                        });
                    }
                })
                .setDimAmount(.8f)
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(((MainA) context).getSupportFragmentManager());
    }

    /**
     * A null or empty URL returns before any dialog is built. The builder is kept in a local so
     * the dismiss listener can hand back this same instance.
     */
    public static void showWebviewDialog(final Context context, final String h5Url, final WebViewShowListener listener) {
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }
        final NiceDialog niceDialog = NiceDialog.init();
        niceDialog.setLayoutId(R.layout.dialog_webview)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        final WebView webView = holder.getView(R.id.dialog_webView);
                        WebViewUtils.init(webView, null,dialog);
                        // A zero colour plus zero background alpha make the WebView transparent.
                        // Together with setDimAmount(0), the page appears over the screen with no
                        // backdrop.
                        webView.setBackgroundColor(0);
                        webView.getBackground().setAlpha(0);
                        // Page scripts reach MainA's exposed methods under the name
                        // androidMethodThor, so the page must use exactly that name.
                        webView.addJavascriptInterface((MainA) context, "androidMethodThor");
                        webView.loadUrl(h5Url);
                        if (listener != null) {
                            // onShow runs right after loadUrl starts, so the page may still be
                            // loading when the caller receives the WebView.
                            listener.onShow(webView, dialog);
                        }
                    }
                })
                .setWidth(Environment.getInstance().getScreenWidth())
                .setHeight(Environment.getInstance().getScreenHeight())
                .setDimAmount(0)
                .setOutCancel(false)
                .setBackDismiss(true)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setOnDismissListener(new BaseNiceDialog.DialogDismissListener() {
                    // Passes the kept NiceDialog rather than the DialogInterface given here, so
                    // the listener always gets the builder it configured.
                    @Override
                    public void handleDialogDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismiss(niceDialog);
                        }
                    }
                })
                .show(((MainA) context).getSupportFragmentManager());
    }

    /**
     * Callbacks for showWebviewDialog. onShow hands over the WebView as soon as it is set up, and
     * onDismiss fires once the dialog closes, including by the back key, which
     * setBackDismiss(true) allows.
     */
    public interface WebViewShowListener {
        void onShow(WebView webView, BaseNiceDialog dialog);

        void onDismiss(BaseNiceDialog dialog);
    }
}
