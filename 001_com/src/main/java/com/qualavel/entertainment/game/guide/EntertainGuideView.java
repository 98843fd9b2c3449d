/*
 * Holds guide steps 1 to 3 and chains them. show positions step 1 at the typing-count anchor, and
 * tapping it sends the total typing count to the server. After that request succeeds or fails,
 * step 3 is anchored to the auto-receive view, and tapping step 3 calls the fragment's unlock
 * handler with 6. Step 2 starts separately through showExchangeGuide; tapping it calls the
 * fragment's exchange handler with 0, then hides this whole view and notifies its listener.
 * setTargetFragment must be called with a MainEntertainmentFragment before step 2 or 3 finishes,
 * since their listeners cast it.
 */
package com.qualavel.entertainment.game.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.event.TypingCntRefreshEvent;
import com.qualavel.entertainment.game.model.CollectResponse;
import com.qualavel.entertainment.game.model.GameApi;
import com.qualavel.entertainment.game.presenter.HangGameManager;
import com.qualavel.entertainment.game.view.fragment.MainEntertainmentFragment;

import common.support.net.NetUtils;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class EntertainGuideView extends FrameLayout {
    private EntertainGuideStep1 guideStep1;
    private EntertainGuideStep2 guideStep2;
    private EntertainGuideStep3 guideStep3;
    private Fragment mFragment;

    private View autoReceiveView;
    private View collectAnchor;
    private View exChangeView;


    public EntertainGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.entertain_guide_holder, this);
        guideStep1 = findViewById(R.id.enter_guide_step1);
        guideStep2 = findViewById(R.id.enter_guide_step2);
        guideStep3 = findViewById(R.id.enter_guide_step3);
        guideStep1.setGuideFinishListener(() -> collectTyping());

        guideStep2.setGuideFinishListener(() -> {
            ((MainEntertainmentFragment)mFragment).onExChangeCoin(0);
            guideFinish();
        });

        guideStep3.setGuideFinishListener(() -> ((MainEntertainmentFragment)mFragment).onUnLockClick(6));

    }

    public void setTargetFragment(Fragment fragment) {
        mFragment = fragment;
    }

    private void collectTyping() {
        //点击领取
        long typingNum = HangGameManager.getInstance().getTotalTypingCount();
        // The count is read when the tap happens and is sent as the num parameter of the collect
        // request.
        new GameApi().collectTyping(CollectResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("num", String.valueOf(typingNum));
                return httpParams;
            }

            @Override
            public void onSuccess(Object o) {
                CollectResponse response = (CollectResponse) o;
                if (response != null && response.getData() != null) {
                    // cnt must parse as a long; the event carries 0 and the parsed value.
                    long balance = Long.parseLong(response.getData().getCnt());
                    EventBus.getDefault().post(new TypingCntRefreshEvent(0, balance));
                    Logger.i("Yule", "collect typing success ");
                }
                // Step 3 follows whether or not the response had data, and onFail does the same,
                // so the guide moves on after either outcome.
                guideStep3.showWithAnchor(autoReceiveView);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                Logger.i("Yule", "collect typing onFail ");
                guideStep3.showWithAnchor(autoReceiveView);
            }
        });
    }

    /**
     * Adds a new guide view that fills the given parent and returns it; show still has to be
     * called with the anchors.
     */
    public static EntertainGuideView createAndAttach(Context context, FrameLayout parent) {
        EntertainGuideView mMoveGuideView = new EntertainGuideView(context, null);
        parent.addView(mMoveGuideView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return mMoveGuideView;
    }

    public void show(View typingCountAnchor, View exChangeView, View autoReceiveView) {
        collectAnchor = typingCountAnchor;
        this.exChangeView = exChangeView;
        this.autoReceiveView = autoReceiveView;
        guideStep1.showWithAnchor(collectAnchor);
        // Step 1's showWithAnchor only positions and animates, so show is called after it to make
        // the step visible and record the show count.
        guideStep1.show();
    }

    //显示兑换比例引导
    public void showExchangeGuide() {
        guideStep2.showWithAnchor(exChangeView);
        guideStep2.setExChangeCoin("0");
    }

    private EntertainGuideStep.GuideFinishListener mListener;

    public void setGuideFinishListener(EntertainGuideStep.GuideFinishListener listener) {
        this.mListener = listener;
    }

    protected void guideFinish() {
        dismiss();
        if (mListener != null) {
            mListener.onGuideFinish();
        }
    }

    public void dismiss() {
        setVisibility(GONE);
    }

}
