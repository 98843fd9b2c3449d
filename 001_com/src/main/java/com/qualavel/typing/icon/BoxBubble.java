/*
 * Implements the type-2 bubble, whose click asks the server to open a box and sends the bubble id
 * with today's typing count. The reply decides what happens next. When adFlag is set, an ad step
 * is shown with the returned ticket and the bubble stays. Otherwise the bubble is removed, a coin
 * ad step is shown with the coin and exchange numbers, and a "BOX" task is reported. On failure a
 * toast is shown, and the bubble is removed only if a response object came back. Parcel support
 * writes and reads id, index and type in that order.
 */
package com.qualavel.typing.icon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualavel.adlib.AdSdkManager;
import com.qualavel.typing.R;
import com.qualavel.typing.TypingProgressManager;
import com.qualavel.typing.data.OpenBoxResponse;
import com.qualavel.typing.data.TypingModuleApi;
import com.qualavel.typing.reward.ExtraTaskHelper;

import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class BoxBubble extends InputProgressBubble implements Parcelable {

    public BoxBubble(int index, int id) {
        this.index = index;
        this.type = 2;
        this.id = id;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.typing_ic_bubble_box;
    }

	@Override
	public void invokeClick(Context context) {
		// The count is read once at click time into a local so the anonymous listener can capture
		// it; the request sends this value even if typing continues before onParams runs.
		int typingCount = TypingProgressManager.getInstance().getTodayTypingCount();
		TypingModuleApi.openBox(context, new NetUtils.OnPostNetDataListener<OpenBoxResponse>() {

			@Override
			public HashMap<String, Object> onParams(HashMap<String, Object> params) {
				params.put("id", id);
				params.put("typingNum", typingCount);
				return params;
			}

			@Override
			public void onSuccess(OpenBoxResponse response) {
				// A null response or null data does nothing at all, so the bubble stays on screen
				// and can be clicked again.
				if (response != null && response.data != null) {
					if (response.data.adFlag ) {//adFlag 决定出激励视频，还是弹转币dialog
						// The bubble is not removed on this path; only the non-ad branch below
						// removes it.
						needWatchVideo(context, response.data);
					}else {
						remove();
						showCoinDialog(context, response.data.coin, response.data.exchangeNum);
						// The task is reported only after a direct coin result, never on the video
						// path.
						ExtraTaskHelper.getInstance().reportTask("BOX");
					}
				}
			}

			@Override
			public void onFail(int code, String msg, OpenBoxResponse response) {
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showToast(BaseApp.getContext(), msg);
				}else {
					ToastUtils.showToast(BaseApp.getContext(), "宝箱开启失败，请稍后再试");
				}
				// With a null response the bubble is kept; a failure that still returns a response
				// object removes it.
				if (response != null) {
					remove();
				}
			}

		});
	}

	private void showCoinDialog(Context context, int coin, int exchangeNum) {
		TaskInfo typingTaskInfo = new TaskInfo();
		typingTaskInfo.coinNum = coin;
		typingTaskInfo.exchangeNum = exchangeNum;
		typingTaskInfo.adPositionId = "act_money_cnvert_1";
		AdSdkManager.getInstance().showAdV2(
				1,
				25,
				typingTaskInfo,
				null,
				null);
	}

	private void needWatchVideo(Context context, OpenBoxResponse.Data data) {
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.ticket = data.ticket;
		taskInfo.adPositionId = "act_money_nocnvert_1";
		AdSdkManager.getInstance().showAdV2(
				1,
				26,
				taskInfo,
				null,
				null);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order id, index, type must stay identical to the read order in the Parcel
		// constructor, or restored fields swap.
		dest.writeInt(this.id);
		dest.writeInt(this.index);
		dest.writeInt(this.type);
	}

	protected BoxBubble(Parcel in) {
		this.id = in.readInt();
		this.index = in.readInt();
		this.type = in.readInt();
	}

	public static final Creator<BoxBubble> CREATOR = new Creator<BoxBubble>() {
		@Override
		public BoxBubble createFromParcel(Parcel source) {
			return new BoxBubble(source);
		}

		@Override
		public BoxBubble[] newArray(int size) {
			return new BoxBubble[size];
		}
	};
}
