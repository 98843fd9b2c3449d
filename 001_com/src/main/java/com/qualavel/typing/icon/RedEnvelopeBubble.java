/*
 * Red envelope bubble that pays coins after the user watches an ad. A click reads today's typing
 * count and shows an ad; when the ad is closed, the bubble asks the server for coins with that
 * count and the bubble id. A success removes the bubble, shows a reward ad with the coin amount
 * and reports the task, while a failure shows a toast. The class is also Parcelable, writing and
 * reading its four int fields in a fixed order.
 */
package com.qualavel.typing.icon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualavel.adlib.AdSdkManager;
import com.qualavel.typing.R;
import com.qualavel.typing.TypingProgressManager;
import com.qualavel.typing.data.ReceiveIconCoinResponse;
import com.qualavel.typing.data.TypingModuleApi;
import com.qualavel.typing.reward.ExtraTaskHelper;

import common.biz.service.ad.AdListener;
import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

/**
 * 红包
 */

public class RedEnvelopeBubble extends InputProgressBubble implements Parcelable {

    /**
     * Coin amount given at construction and carried through the Parcel; the reward dialog shows
     * the coin from the server response instead.
     */
    public int coinNum;

    public RedEnvelopeBubble(int index, int coinNum, int id) {
        this.coinNum = coinNum;
        this.type = TYPE_RED_ENVELOPE;
        this.index = index;
        this.id = id;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.typing_ic_bubble_red_envelope;
    }

    @Override
    public void invokeClick(Context context) {
        // Read once at click time, so the request sends the count as it was when the user clicked,
        // not when the ad closes.
        int typingCount=TypingProgressManager.getInstance().getTodayTypingCount();
        AdSdkManager.getInstance().showAd("act_money_redpacket_2", 2, new AdListener() {
                @Override
                public void OnAdClosed() {
                    // Only the close callback is handled here, so the claim is made only after the
                    // ad closes.
                    TypingModuleApi.receiveIconCoin(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<ReceiveIconCoinResponse>() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                            params.put("typingNum", typingCount);
                            params.put("id", RedEnvelopeBubble.this.id);
                            return params;
                        }

                        @Override
                        public void onSuccess(ReceiveIconCoinResponse response) {
                            // Removal comes before the null check, so the bubble goes even when
                            // the response carries no data.
                            RedEnvelopeBubble.this.remove();    //成功后删除气泡
                            if (response.data != null) {
                                showRedEnvelopeRewardDialog(context, response.data.coin);
                            }
                            ExtraTaskHelper.getInstance().reportTask("RED_ENVELOPE");
                        }

                        @Override
                        public void onFail(int errorCode, String msg, ReceiveIconCoinResponse response) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showToast(BaseApp.getContext(), msg);
                            } else {
                                ToastUtils.showToast(BaseApp.getContext(), "金币领取失败");
                            }
                            // A failure with no response object keeps the bubble on the bar, while
                            // a failure that does carry a response removes it as well.
                            if(response!=null) {
                                RedEnvelopeBubble.this.remove();    //失败后删除气泡
                            }
                        }
                    });
                }
            });
    }

    /**
     * 展示红包奖励弹框
     */
    private void showRedEnvelopeRewardDialog(Context context, int coin) {
        // Shows a second ad placement that carries the coin amount from the server; no listeners
        // are passed, so nothing follows it here.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.adPositionId = "act_money_redpacket_1";
        taskInfo.coinNum = coin;
        AdSdkManager.getInstance().showAdV2(1, 24, taskInfo, null,null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: coinNum, id, index,
        // type.
        dest.writeInt(this.coinNum);
        dest.writeInt(this.id);
        dest.writeInt(this.index);
        dest.writeInt(this.type);
    }

    /**
     * Restores type from the Parcel rather than setting TYPE_RED_ENVELOPE, so it keeps whatever
     * value was written.
     */
    protected RedEnvelopeBubble(Parcel in) {
        this.coinNum = in.readInt();
        this.id = in.readInt();
        this.index = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<RedEnvelopeBubble> CREATOR = new Creator<RedEnvelopeBubble>() {
        @Override
        public RedEnvelopeBubble createFromParcel(Parcel source) {
            return new RedEnvelopeBubble(source);
        }

        @Override
        public RedEnvelopeBubble[] newArray(int size) {
            return new RedEnvelopeBubble[size];
        }
    };
}
