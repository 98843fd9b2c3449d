/*
 * Hosts the four guide steps as a full-screen overlay and runs them in order. show stores four
 * anchor views and opens step 1. Step 1's finish reports the typing count to the server and opens
 * step 2 whatever the result. Step 2's finish requests a coin exchange and opens step 3 after the
 * reward dialog or on any failure; step 3 opens step 4. Step 4 hides this view and notifies the
 * outer listener. The anchors and the target fragment are shared state read by these asynchronous
 * transitions, so they must be set first.
 */
package com.qualavel.entertainment.task.view.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.event.EntertainGameRefresh;
import com.qualavel.entertainment.game.event.TypingCntRefreshEvent;
import com.qualavel.entertainment.game.model.CollectResponse;
import com.qualavel.entertainment.game.model.ExchangeResponse;
import com.qualavel.entertainment.game.model.GameApi;
import com.qualavel.entertainment.game.presenter.GameConfigHelper;
import com.qualavel.entertainment.game.presenter.HangGameManager;
import com.qualavel.entertainment.game.view.fragment.GamePropsDialog;

import common.support.net.NetUtils;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class EntertainGuideView extends FrameLayout {
    private EntertainGuideStep1 guideStep1;
    private EntertainGuideStep2 guideStep2;
    private EntertainGuideStep3 guideStep3;
    private EntertainGuideStep4 guideStep4;
    private EntertainGuideStep.GuideFinishListener mListener;
    /**
     * These are set by show and read later when each step is reached.
     */
    private View collectAnchor, exChangeView, autoReceiveView,daojuConstrainView;
    /**
     * Supplies the FragmentManager for the exchange reward dialog; it must be set before step 2 is
     * tapped.
     */
    private Fragment mFragment;
    public EntertainGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.entertain_guide_holder,this);
        guideStep1 = findViewById(R.id.enter_guide_step1);
        guideStep2 = findViewById(R.id.enter_guide_step2);
        guideStep3 = findViewById(R.id.enter_guide_step3);
        guideStep4 = findViewById(R.id.enter_guide_step4);
        // This wiring fixes the step order. Each listener fires after its step has already hidden
        // itself.
        guideStep1.setGuideFinishListener(() -> collectTyping());
        guideStep2.setGuideFinishListener(() -> exChangeCoin());
        guideStep3.setGuideFinishListener(() -> guideStep4.showWithAnchor(daojuConstrainView));
        guideStep4.setGuideFinishListener(()->guideFinish());
    }

    public void setTargetFragment(Fragment fragment){
        mFragment = fragment;
    }

    private void collectTyping() {
        // The total is read when step 1 ends and is sent as the "num" parameter.
        long typingCnt = HangGameManager.getInstance().getTotalTypingCount();
        GameApi api = new GameApi();
        api.collectTyping(CollectResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("num",String.valueOf(typingCnt));
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                CollectResponse collectResponse = (CollectResponse)object;
                // cnt stays 0 when the response or its data is missing. That value becomes "0",
                // which makes step 2 fall back to the cached count.
                long cnt = 0;
                if (collectResponse != null && collectResponse.getData() != null){
                    // The server's count string is parsed and posted in a TypingCntRefreshEvent.
                    // For example, "350" gives 350.
                    cnt = Long.parseLong(collectResponse.getData().getCnt());
                    EventBus.getDefault().post(new TypingCntRefreshEvent(0,cnt));
                    Logger.i("Yule","collect typing success ");
                }
                // Step 2 opens on both success and failure, so the guide never stops at the
                // network call.
                guideStep2.showWithAnchor(exChangeView);
                guideStep2.setExChangeCoin(String.valueOf(cnt));
            }

            @Override
            public void onFail(int ercd, String msg, Object object) {
                Logger.i("Yule","collect typing onFail ");
                guideStep2.showWithAnchor(exChangeView);
                guideStep2.setExChangeCoin("0");
            }
        });
    }

    /**
     * Sends the exchange request with no extra parameters. Every outcome leads to step 3: after
     * either dialog button, after any exception, or on network failure.
     */
    private void exChangeCoin() {

        GameApi api = new GameApi();
        api.exchangeCoin(ExchangeResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                try {
                    //金币刷新
                    EventBus.getDefault().post(new EntertainGameRefresh());
                    ExchangeResponse data = (ExchangeResponse) object;
                    GameConfigHelper gameConfigHelper = new GameConfigHelper();
                    // The same key 5 picks the dialog's title, button text and image, and is
                    // passed again to newInstance.
                    String popTitle = gameConfigHelper.getPopTitle(5);
                    String popBtns = gameConfigHelper.getBtnTxt(5);
                    int popImgRes = gameConfigHelper.getPopImgRes(5);
                    // Builds HTML content with the exchanged coin value in red; a coin value of
                    // "100" is inserted at %s.
                    String popContent = String.format("<a>恭喜成功兑换<font color=\"red\" size='41dp' ><size>%s</size></font>金币</a>"
                            , data.getData().getCoin());
                    GamePropsDialog propsDialog = GamePropsDialog.newInstance(popTitle,
                            popContent, popBtns, popImgRes, 5);
                    // This needs mFragment. If it is unset, or the response data is missing, the
                    // exception goes to the catch and step 3 opens directly.
                    propsDialog.show(mFragment.getFragmentManager());
                    // Both the action button and the close button continue to step 3.
                    propsDialog.setOnClickEventListener(new GamePropsDialog.OnClickEventListener() {
                        @Override
                        public void onEventClick() {
                            guideStep3.showWithAnchor(autoReceiveView);
                        }

                        @Override
                        public void onCloseClick() {
                            guideStep3.showWithAnchor(autoReceiveView);
                        }
                    });
                }catch (Exception e){
                    // Any failure while reading the response or showing the dialog still moves the
                    // guide on.
                    guideStep3.showWithAnchor(autoReceiveView);
                }
            }

            @Override
            public void onFail(int ercd, String msg, Object object) {
                // A failed exchange request also moves on, so step 3 always follows step 2.
                guideStep3.showWithAnchor(autoReceiveView);
            }
        });
    }

    /**
     * Adds a new guide view that fills the container. The caller still has to call
     * setTargetFragment, setGuideFinishListener and show.
     */
    public static EntertainGuideView createAndAttach(Context context, FrameLayout container){
        EntertainGuideView entertainMaterialGuideView = new EntertainGuideView(context,null);
        container.addView(entertainMaterialGuideView,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return entertainMaterialGuideView;
    }

    /**
     * All four anchors are stored before anything starts, because later transitions read these
     * fields. Only step 1 is positioned now; steps 2 to 4 are positioned when reached, using the
     * anchors' positions at that time.
     */
    public void show(View collectAnchor, View exChangeView, View autoReceiveView,View daojuConstrainView) {
        this.collectAnchor = collectAnchor;
        this.exChangeView = exChangeView;
        this.autoReceiveView = autoReceiveView;
        this.daojuConstrainView = daojuConstrainView;
        guideStep1.showWithAnchor(collectAnchor);
        // Needed because step 1's showWithAnchor only sets the margin and does not make the step
        // visible.
        guideStep1.show();
    }

    public void setGuideFinishListener(EntertainGuideStep.GuideFinishListener listener){
        mListener = listener;
    }
    /**
     * Hides the whole overlay and then notifies the outer listener; only step 4's finish leads
     * here.
     */
    protected void guideFinish(){
        dismiss();
        if (mListener != null){
            mListener.onGuideFinish();
        }
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
