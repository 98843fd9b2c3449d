/*
 * Shows a full-screen reward dialog. It displays the coin amount and balance from a `JsAdPaBean`,
 * optionally loads an ad into a container, and offers one button that either closes the dialog or
 * asks a listener to play a video for doubling the coins. Configure it through `Builder`:
 * `setAdInfo` must run before the dialog is shown, because `onCreate` calls `init`, which reads
 * `jsAdPaBean` unconditionally. Listeners are optional and are checked for null before use.
 */
package com.brinotia.jb.combusiness;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.jb.combusiness.web.IAdDialogCloseListener;
import com.brinotia.jb.combusiness.web.IWatchVideoListener;
import com.qualavel.adlib.widget.AdContainerWidget;
import com.qualavel.adlib.widget.AdPopView;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.net.CoinHelper;
import common.support.utils.AnimationUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.NumberTypefaceHelper;
import common.support.webbean.JsAdPaBean;

public class AdH5Dialog extends BaseDialog {
    private Context context;

    private ImageView ivClose;
    private ImageView ivJinBi;
    private TextView tvGinbiMoney;
    private TextView tvBalance;
    private TextView tvToMoney;
    private TextView tvCointDCount;
    private LinearLayout countDoubleLayout;
    private Button btninbiDouble;
    private AdContainerWidget adContainerWidget;
    private View mRootView;

    /**
     * Assigned only through `Builder.setAdInfo`; `requestAd` and `initData` read it during
     * `onCreate`.
     */
    private JsAdPaBean jsAdPaBean;
    private IWatchVideoListener watchVideoListener;
    private IAdDialogCloseListener adDialogCloseListener;

    public AdH5Dialog(Context context) {
        super(context, R.style.AdDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * `setContentView` runs before `adjustLayout` because `adjustLayout` looks up `llyGoldContent`
     * through the dialog's `findViewById`, which searches the content view.
     */
    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_ad_dialog_h5, null);
        tvGinbiMoney = mRootView.findViewById(R.id.tvGinbiMoney);
        btninbiDouble = mRootView.findViewById(R.id.btninbiDouble);
        countDoubleLayout = mRootView.findViewById(R.id.countDoubleLayout);
        tvCointDCount = mRootView.findViewById(R.id.tvCointDCount);
        tvBalance = mRootView.findViewById(R.id.tvBalance);
        tvToMoney = mRootView.findViewById(R.id.tvToMoney);
        adContainerWidget = mRootView.findViewById(R.id.adContainer);
        ivClose = mRootView.findViewById(R.id.iv_close);
        ivJinBi = mRootView.findViewById(R.id.ivJinBi);
        setContentView(mRootView);

        // Only the coin amount gets the number typeface, and only when the helper returns one;
        // otherwise the layout's font stays.
        Typeface typeface = NumberTypefaceHelper.getTypeface(BaseApp.getContext());
        if (typeface != null) {
            tvGinbiMoney.setTypeface(typeface);
        }

        // The close listener is notified before dismissal; the `isShowing` check avoids dismissing
        // a dialog that is no longer shown.
        ivClose.setOnClickListener(view -> {
            if (adDialogCloseListener != null) {
                adDialogCloseListener.onAdDialogClosed();
            }
            if (isShowing()) {
                dismiss();
            }
        });
        requestAd();
        adjustLayout(false);
        initData();
    }

    private void requestAd() {
        // No ad view is created when `adPosition` is empty, which leaves the container empty.
        if(!TextUtils.isEmpty(jsAdPaBean.adPosition)) {
            AdPopView adPopView = new AdPopView(context);
            adPopView.loadAd(jsAdPaBean.adPosition);
            adContainerWidget.addView(adPopView);
        }
    }


    private void initData() {
        // Makes the close icon visible 2000 ms after `init`, posted on the icon's own message
        // queue.
        ivClose.postDelayed(() -> ivClose.setVisibility(View.VISIBLE), 2000);
        tvGinbiMoney.setText(String.valueOf(jsAdPaBean.coin));
        // For example, a balance of 500 gives " 500 = ", followed in `tvToMoney` by the
        // `CoinHelper` conversion with "元" appended.
        String balance = " " + jsAdPaBean.balance + " = ";
        String toMoney =  CoinHelper.coinConvertToMoney(jsAdPaBean.balance) + "元";
        tvBalance.setText(balance);
        tvToMoney.setText(toMoney);
        // `dbNum` of 0 means no doubling: the button reads "知道了" and the count row is hidden; any
        // other value shows the count and "金币翻倍".
        btninbiDouble.setText(jsAdPaBean.dbNum == 0 ? "知道了" : "金币翻倍");
        countDoubleLayout.setVisibility(jsAdPaBean.dbNum == 0 ? View.GONE : View.VISIBLE);
        tvCointDCount.setText(jsAdPaBean.dbNum + "");
        AnimationUtils.startShakeByViewAnim(countDoubleLayout);//抖动
        // With `dbNum` 0, a click closes the dialog. Otherwise it requests the video and dismisses
        // only when `dbAdPosition` is non-empty and a watch listener is set; if either is missing,
        // the click does nothing and the dialog stays open.
        btninbiDouble.setOnClickListener(view -> {
            if (jsAdPaBean.dbNum == 0) {
                if (adDialogCloseListener != null) {
                    adDialogCloseListener.onAdDialogClosed();
                }
                dismiss();
            } else {
                if (!TextUtils.isEmpty(jsAdPaBean.dbAdPosition) && watchVideoListener != null) {
                    watchVideoListener.onWatchVideo(jsAdPaBean.dbAdPosition);
                    dismiss();
                }
            }
        });
    }

    /**
     * Here it is called only with false: 35 dp top margin for the gold content, 40 dp for the
     * close icon, and a fixed 113×73 dp coin image. True would use 65 dp and 70 dp with
     * wrap-content sizing. The casts require both views to sit in a `RelativeLayout`.
     */
    private void adjustLayout(boolean isEuqnu) {
        int goldMargin = DisplayUtil.dip2px(isEuqnu ? 65.0F : 35.0F);
        int closeMargin = DisplayUtil.dip2px(isEuqnu ? 70.0F : 40.0F);
        LinearLayout llyGoldContent = findViewById(R.id.llyGoldContent);
        ((RelativeLayout.LayoutParams) llyGoldContent.getLayoutParams()).setMargins(0, goldMargin, 0, 0);
        ((RelativeLayout.LayoutParams) ivClose.getLayoutParams()).setMargins(0, closeMargin, DisplayUtil.dip2px(12.0F), 0);
        ivJinBi.getLayoutParams().width = isEuqnu ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtil.dip2px(113);
        ivJinBi.getLayoutParams().height = isEuqnu ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtil.dip2px(73);
    }

    /**
     * Fluent setters write straight into the dialog they wrap; `build` returns that same instance.
     */
    public static class Builder {
        AdH5Dialog adH5Dialog;

        public Builder(Context context) {
            adH5Dialog = new AdH5Dialog(context);
        }

        public Builder setAdInfo(JsAdPaBean jsAdPaBean) {
            adH5Dialog.jsAdPaBean = jsAdPaBean;
            return this;
        }

        public Builder setWatchVideoListener(IWatchVideoListener watchVideoListener) {
            adH5Dialog.watchVideoListener = watchVideoListener;
            return this;
        }

        public Builder setAdDialogClosedListener(IAdDialogCloseListener adDialogCloseListener) {
            adH5Dialog.adDialogCloseListener = adDialogCloseListener;
            return this;
        }

        public AdH5Dialog build() {
            // `build` is called before the dialog is shown, so the no-title feature is requested
            // before `onCreate` sets the content view.
            adH5Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = adH5Dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            // Back press and outside touches cannot close it, so only the close icon and the main
            // button dismiss it.
            adH5Dialog.setCanceledOnTouchOutside(false);
            adH5Dialog.setCancelable(false);
            return adH5Dialog;
        }
    }
}
