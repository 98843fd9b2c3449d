/*
 * Second guide page: a coin icon is placed at the anchor's window position, and a tap anywhere on
 * the page asks the server for the guide coin reward. While the request runs, a loading view
 * covers the page. On success with data, a reward dialog shows the coin count and finishes the
 * step when it is dismissed. On failure, a toast shows the server message or a fallback, and the
 * step finishes at once. Show and finish report step index 1.
 */
package com.qualavel.typing.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.typing.R;
import com.qualavel.typing.data.ReceiveGuideCoinResponse;
import com.qualavel.typing.data.TypingModuleApi;
import com.qualavel.typing.icon.BubbleIconView;
import com.qualavel.typing.icon.CoinRewardDialog;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.loading.LoadingView;

public class TypingGuideStep2 extends TypingGuideStep {

    private BubbleIconView ivCoin;
    LoadingView loadingView;

    public TypingGuideStep2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.typing_div_guide_step2, this);
        ivCoin = findViewById(R.id.iv_coin);
        loadingView = new LoadingView(context,this);
        setOnClickListener(view -> {
            receiveCoin();
        });
    }

    public void showWithAnchor(View coinAnchor) {
        int[] location = new int[2];
        // The position is read right away rather than after the next layout pass, so the anchor
        // should already be laid out when this is called.
        coinAnchor.getLocationInWindow(location);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivCoin.getLayoutParams();
        layoutParams.leftMargin = location[0];
        layoutParams.topMargin = location[1];
        ivCoin.setLayoutParams(layoutParams);
        show();
    }

    private void receiveCoin() {
        loadingView.displayLoadView();
        TypingModuleApi.receiveGuideCoin(getContext(), new NetUtils.OnGetNetDataListener<ReceiveGuideCoinResponse>() {
            @Override
            public void onSuccess(ReceiveGuideCoinResponse response) {
                loadingView.dismissLoadView();
                // A success with no data only hides the loading view; the step stays visible and
                // the listener is not told.
                if (response.data != null) {
                    showCoinRewardDialog(response.data.coin);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ReceiveGuideCoinResponse errorResponse) {
                loadingView.dismissLoadView();
                // Falls back to a fixed network error message when errMsg is empty.
                if (TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showToast(BaseApp.getContext(),"网络异常，请加载重试");
                } else {
                    ToastUtils.showToast(BaseApp.getContext(),errMsg);
                }
                guideFinish();
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }
        });
    }

    private void showCoinRewardDialog(int coinNumber) {
        // Builds the dialog title from a 4-character prefix, then the count plus the coin word in
        // the primary text color, then doubles the size of the digits only; for a coin count of 25
        // the digits sit at indexes 4 to 6, so only 25 is enlarged.
        SpannableStringBuilder text = new SpannableStringBuilder("恭喜获得");
        text.append(coinNumber + "金币", new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.typing_color_text_primary)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(2), 4, String.valueOf(coinNumber).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CoinRewardDialog dialog = new CoinRewardDialog(getContext(), R.mipmap.typing_ic_coin_reward_coin,
                text,
                "打字越多，会用更多不同的奖励出现哦！",
                "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                CountUtil.doClick(63, 863);
            }
        });
        // Dismissal, not the button, drives guideFinish, so closing the dialog in any way still
        // advances the guide; the button only dismisses the dialog and counts the click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                guideFinish();
                CountUtil.doClose(63, 864);
            }
        });
        dialog.show();
        CountUtil.doShow(63, 862);
        // Hides the page directly rather than through dismiss, so the listener is not told until
        // the dialog closes.
        setVisibility(GONE);
    }

    @Override
    public void show() {
        super.show();
        reportGuideStepShow(1);
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
        reportGuideStepClick(1);
    }
}
