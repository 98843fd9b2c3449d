/*
 * Exposes a single closeMe method to page scripts in a WebView, which dismisses the dialog
 * fragment given at construction when one was supplied.
 */
package com.qualavel.entertainment.game.view.dialog;

import android.support.v4.app.DialogFragment;
import android.webkit.JavascriptInterface;

public class DialogJavascriptMethodInterface {
    private DialogFragment dialog;

    public DialogJavascriptMethodInterface(DialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * 关闭
     */
    @JavascriptInterface
    public void closeMe() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
