/*
 * Implements the type-0 bubble, which carries a coin amount. A click sends today's typing count,
 * the amount and the bubble id to the coin-receive request. On success the bubble is removed, an
 * ad-backed reward step is shown with the returned coin and ticket, and a "DIGITAL_COIN" task is
 * reported. On failure a toast is shown, and the bubble is removed only if a response object came
 * back. Parcel support writes coinNum, id, index and type in that order.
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

import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class CoinBubble extends InputProgressBubble implements Parcelable {

    /**
     * Amount carried by this bubble and sent as coinAmount; the reward shown afterwards uses the
     * server's returned coin value instead.
     */
    public int coinNum;

    public CoinBubble(int index, int coinNum, int id) {
        this.index = index;
        this.type = 0;
        this.coinNum = coinNum;
        this.id = id;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.typing_ic_bubble_coin;
    }

	@Override
	public void invokeClick(Context context) {
		// Captured once at click time for the request parameters.
		int typingCount = TypingProgressManager.getInstance().getTodayTypingCount();
    	TypingModuleApi.receiveIconCoin(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<ReceiveIconCoinResponse>() {

			@Override
			public HashMap<String, Object> onParams(HashMap<String, Object> params) {
				params.put("typingNum", typingCount);
				params.put("coinAmount", coinNum);
				params.put("id", id);
				return params;
			}

			@Override
			public void onSuccess(ReceiveIconCoinResponse response) {
				// Removal and task reporting happen on every success, even when data is null and
				// no reward step is shown.
				remove();
				if (response.data != null) {
					showCoinRewardDialog(context, response.data.coin, response.data.ticket);
				}
				ExtraTaskHelper.getInstance().reportTask("DIGITAL_COIN");
			}

			@Override
			public void onFail(int code, String msg, ReceiveIconCoinResponse response) {
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showToast(BaseApp.getContext(), msg);
				}else {
					ToastUtils.showToast(BaseApp.getContext(), "金币领取失败");
				}
				if (response != null) {
					remove();
				}
			}

		});
	}

	private void showCoinRewardDialog(Context context, int coin, String ticket) {
		TaskInfo pkTaskInfo = new TaskInfo();
		pkTaskInfo.coinNum = coin;
		pkTaskInfo.ticket = ticket;
		pkTaskInfo.adPositionId = "act_money_coin_1";
		AdSdkManager.getInstance().showAdV2(
				1,
				22,
				pkTaskInfo,
				null,
				null);
		// Records a show event with two fixed numbers right after the ad call.
		CountUtil.doShow(63, 726);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must mirror the Parcel constructor: coinNum, id, index, type.
		dest.writeInt(this.coinNum);
    	dest.writeInt(this.id);
		dest.writeInt(this.index);
		dest.writeInt(this.type);
	}

	protected CoinBubble(Parcel in) {
    	this.coinNum = in.readInt();
		this.id = in.readInt();
		this.index = in.readInt();
		this.type = in.readInt();
	}

	public static final Creator<CoinBubble> CREATOR = new Creator<CoinBubble>() {
		@Override
		public CoinBubble createFromParcel(Parcel source) {
			return new CoinBubble(source);
		}

		@Override
		public CoinBubble[] newArray(int size) {
			return new CoinBubble[size];
		}
	};
}
