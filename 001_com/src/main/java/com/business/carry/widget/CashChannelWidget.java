/*
 * Builds its own views in code: a title, a three-column grid of channel tiles, and a line that
 * shows the bound account for the chosen channel. setData fills the tiles and stores the bind
 * listener, and onRefreshBindInfo swaps in new bound accounts. Both end in showBindInfo, which
 * marks the chosen tile and rewrites the line from binds. currentChannelType is the single shared
 * choice: tile taps, refreshes and the bind line all read or set it. An Alipay binding runs a
 * token request, then the SDK sign-in on a worker thread, then a bind request, and keeps the
 * signed-in user id for getAliUserId.
 */
package com.business.carry.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.business.R;
import com.business.carry.CashCarryHelper;
import com.business.carry.adapter.CashChannelAdapter;
import com.business.carry.api.CashApiService;
import com.business.carry.api.IAliPayTokenListener;
import com.business.carry.api.IBindListener;
import com.business.getcash.AuthResult;
import com.business.modle.AliResponse;
import com.business.modle.carry.CashChannelBean;
import com.qualavel.client.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.support.model.BindsInfo;
import common.support.utils.ToastUtils;
import common.support.widget.loading.LoadingDialog;

/**
 * The payout channel choice (CashChannelAdapter): 1 Alipay, 2 WeChat, 3 QQ (only when the server
 * offers it), with the
 * account bound to the chosen channel. Tapping the "not bound" line binds one: Alipay through its
 * sign-in (token from the server, the Alipay SDK's answer, then /withdraw/account), WeChat through
 * WXEntryActivity.
 */
public class CashChannelWidget extends LinearLayout {
    /**
     * The adapter holds this same list instance, so clearing and refilling it and then notifying
     * the adapter is enough to redraw the tiles.
     */
    private final List<CashChannelBean> channels = new ArrayList<>();
    private final CashChannelAdapter channelAdapter;
    private final TextView bindText;
    /**
     * Bound accounts from the last setData or onRefreshBindInfo; entries may be null and are
     * skipped when the list is searched.
     */
    private final List<BindsInfo> binds = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private IBindListener bindListener;
    private int currentChannelType;
    private String aliUserId;

    public CashChannelWidget(Context context) {
        this(context, null);
    }

    public CashChannelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels: at density 2.0 the padding is 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("提现方式");
        addView(title);
        RecyclerView channelList = new RecyclerView(context);
        channelList.setLayoutManager(new GridLayoutManager(context, 3));
        channelAdapter = new CashChannelAdapter(R.layout.layout_item_cash_channel, channels);
        channelAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tapped tile's type becomes the choice, and showBindInfo moves the highlight and
            // rewrites the bind line.
            currentChannelType = channels.get(position).cashChannelType;
            showBindInfo();
        });
        channelList.setAdapter(channelAdapter);
        addView(channelList);
        bindText = new TextView(context);
        bindText.setOnClickListener(v -> {
            // Only an unbound channel starts a binding; tapping the line of a bound channel does
            // nothing.
            if (!isBindChannelType()) {
                bindChannel();
            }
        });
        addView(bindText);
    }

    private void bindChannel() {
        if (currentChannelType == 1) {
            CashApiService.getAliPayToken(new IAliPayTokenListener() {
                @Override
                public void onGetPayTokenSuccess(AliResponse response) {
                    // Without auth info there is nothing to pass to the SDK, so the flow stops
                    // here with a toast.
                    if (response == null || response.data == null) {
                        ToastUtils.showCustomToast(getContext(), "授权失败!");
                        return;
                    }
                    authAlipay(response.data);
                }

                @Override
                public void onGetPayTokenFail(int code, String msg, Object data) {
                    ToastUtils.showCustomToast(getContext(), "授权失败 " + msg);
                }
            });
        } else if (currentChannelType == 2) {
            getContext().startActivity(new Intent(getContext(), WXEntryActivity.class));
        }
    }

    /** The Alipay SDK call blocks, so it runs off the main thread; its answer comes back here. */
    private void authAlipay(final String authInfo) {
        // PayTask needs an Activity; in any other context the sign-in is skipped without a
        // message.
        if (!(getContext() instanceof android.app.Activity)) {
            return;
        }
        final PayTask payTask = new PayTask((android.app.Activity) getContext());
        new Thread(() -> {
            Map<String, String> result = payTask.payV2(authInfo, true);
            new Handler(Looper.getMainLooper()).post(() -> {
                AuthResult authResult = new AuthResult(result);
                if (authResult.isSuccess()) {
                    aliUserId = authResult.getUserId();
                    // The bind answer goes to the listener given in setData.
                    CashApiService.requestBind(authResult.getAuthCode(), "1", bindListener);
                } else {
                    // A failed sign-in clears any earlier id, so a later withdrawal does not carry
                    // a stale one.
                    aliUserId = null;
                    ToastUtils.showCustomToast(getContext(), "支付宝授权失败");
                }
            });
        }).start();
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /** Builds the channel choices and selects channelType. */
    public void setData(int qqWithdrawShown, List<BindsInfo> bindsInfos, int channelType, IBindListener bindListener) {
        this.bindListener = bindListener;
        channels.clear();
        channels.add(new CashChannelBean(1, R.drawable.ic_cash_channel_alipay));
        channels.add(new CashChannelBean(2, R.drawable.ic_cash_channel_wx));
        // Tiles are always Alipay first, then WeChat, with QQ third only when qqWithdrawShown is
        // 1; any other value leaves two tiles.
        if (qqWithdrawShown == 1) {
            channels.add(new CashChannelBean(3, R.drawable.ic_cash_channel_qq));
        }
        onRefreshBindInfo(qqWithdrawShown, bindsInfos, channelType);
    }

    /** Takes the new bound accounts and selects channelType again. */
    public void onRefreshBindInfo(int qqWithdrawShown, List<BindsInfo> bindsInfos, int channelType) {
        binds.clear();
        if (bindsInfos != null) {
            binds.addAll(bindsInfos);
        }
        // A QQ choice can't stand without its tile: channelType 3 with qqWithdrawShown 0 selects
        // WeChat (2) instead.
        if (channelType == 3 && qqWithdrawShown != 1) {
            channelType = 2;
        }
        currentChannelType = channelType;
        showBindInfo();
    }

    private void showBindInfo() {
        for (CashChannelBean channel : channels) {
            // A type that matches no tile, such as 0, leaves every tile unselected, and the line
            // falls back to getUnBindMessage.
            channel.isSelected = channel.cashChannelType == currentChannelType;
        }
        channelAdapter.notifyDataSetChanged();
        BindsInfo info = getBindInfo(currentChannelType);
        bindText.setText(info != null ? CashCarryHelper.getBindMessage(currentChannelType, info)
                : CashCarryHelper.getUnBindMessage(currentChannelType));
    }

    private BindsInfo getBindInfo(int type) {
        for (BindsInfo info : binds) {
            // The first entry of the type wins; a later duplicate in binds is never shown.
            if (info != null && info.type == type) {
                return info;
            }
        }
        return null;
    }

    public int getCurrentCashChannelType() {
        return currentChannelType;
    }

    /** True when an account is bound to the chosen channel. */
    public boolean isBindChannelType() {
        return getBindInfo(currentChannelType) != null;
    }

    /**
     * The Alipay user id goes with a withdrawal only after an Alipay sign-in on this page; otherwise
     * the bound account is known to the server and none is sent.
     */
    public String getAliUserId() {
        return aliUserId;
    }
}
