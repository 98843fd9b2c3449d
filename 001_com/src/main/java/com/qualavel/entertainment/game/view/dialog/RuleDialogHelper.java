/*
 * Shows a full-screen, transparent dialog that loads a web page, and lets that page close it
 * through a script bridge registered as androidMethodThor. Empty URLs are ignored. The dialog is
 * shown through the support fragment manager, so the context passed in must be a FragmentActivity
 * or the cast fails.
 */
package com.qualavel.entertainment.game.view.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;

import com.qualavel.entertainment.R;
import com.tencent.smtt.sdk.WebView;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.utils.UIUtils;
import common.support.utils.WebViewUtils;

public class RuleDialogHelper {

    public static void showWebviewDialog(Context context, String h5Url) {
        if (TextUtils.isEmpty(h5Url))
            return;
        // Outside touches do not cancel the dialog and nothing is dimmed, but the back key still
        // dismisses it; width and height are set to the screen size.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_webview)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        WebView webView = holder.getView(R.id.dialog_webView);
                        WebViewUtils.init(webView, null, dialog);
                        // Clearing the colour and the background alpha lets the screen beneath
                        // show through the page's transparent areas.
                        webView.setBackgroundColor(0);
                        webView.getBackground().setAlpha(0);
                        webView.addJavascriptInterface(new DialogJavascriptMethodInterface(dialog), "androidMethodThor");
                        webView.loadUrl(h5Url);
                    }
                })
                .setWidth(UIUtils.getScreenWidth(context))
                .setHeight(UIUtils.getScreenHeight(context))
                .setOutCancel(false)
                .setDimAmount(0.0f)
                .setGravity(Gravity.CENTER)
                .setBackDismiss(true)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setOnDismissListener(dialogInterface -> {
                }).show(((FragmentActivity) context).getSupportFragmentManager());
    }
}
