/*
 * Runs the withdrawal screen. It shows the user's coin balance as money, lists the withdrawal
 * amounts from the cached config, and puts any amount whose config type is 2 into a separate
 * activity panel that the server must clear. The user picks a payout channel (type 1 or 2). For
 * channel 1, an unbound account is bound by fetching an auth string from the server, running it
 * through the Alipay SDK's PayTask on a background thread, and posting the returned auth code to
 * the bind endpoint. Every resume, and every successful bind or withdrawal, re-downloads the user
 * info and re-runs initData. That redraw resets the amount selection but keeps the channel. The
 * handlers share selectCashId, cashChange, type and aliUserId: selection code writes them, and the
 * bind and withdraw requests read them when they build their parameters.
 */
package com.qualavel.client.ui.getcash;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.model.BaseResponse;
import com.qualavel.client.model.BindsInfo;
import com.qualavel.client.model.CashChange;
import com.qualavel.client.model.LoginData;
import com.qualavel.client.model.response.ActivitiesStatus;
import com.qualavel.client.model.response.BindAccountResponse;
import com.qualavel.client.model.response.LoginAccountItem;
import com.qualavel.client.model.response.LoginResponse;
import com.qualavel.client.model.response.config.ParameterConfig;
import com.qualavel.client.model.response.config.WithDrawAmounts;
import com.qualavel.client.pinyin.widiget.scroll.ParallaxExpandableListView;
import com.qualavel.client.pinyin.widiget.scroll.ParallaxScrollView;
import com.qualavel.client.tools.ConfigUtils;
import com.qualavel.client.tools.CountUtil;
import com.qualavel.client.tools.DialogUtil;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.PopWindowsUtils;
import com.qualavel.client.tools.ToastUtils;
import com.qualavel.client.tools.UserUtils;
import com.qualavel.client.tools.net.CQRequestTool;
import com.qualavel.client.tools.net.JsonUtil;
import com.qualavel.client.tools.net.NetUtils;
import com.qualavel.client.ui.activity.cash2yuan.Cash2YuanActivity;
import com.qualavel.client.ui.adapter.CashAdapter;
import com.qualavel.client.ui.base.BaseActivity;
import com.qualavel.client.ui.base.dialog.BaseNiceDialog;
import com.qualavel.client.ui.base.dialog.NiceDialog;
import com.qualavel.client.ui.base.dialog.ViewConvertListener;
import com.qualavel.client.ui.base.dialog.ViewHolder;
import com.qualavel.client.ui.business.CoinHelper;
import com.qualavel.client.ui.login.LoginActivity;
import com.qualavel.client.ui.netease.NeteaseTokenResponse;
import com.qualavel.client.wxapi.WXEntryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on its own views, and as CashAdapter.IClickItem it receives taps on amount
 * rows in the expandable list.
 */
public class CashActivity extends BaseActivity implements View.OnClickListener, CashAdapter.IClickItem {

    private TextView cashGlod, cashNumber, cashSubmit, tvCashTip, withDrawHistoryTv, tvPaymentTip;
    /**
     * Withdrawal id sent as withdrawId. It is kept in step with cashChange by every code path that
     * changes the selection.
     */
    private String selectCashId;
    /**
     * When cashChange is null a tap on the submit button does nothing. activiteCashChange holds
     * the config entry with type 2; if the config has several, the last one wins.
     */
    private CashChange cashChange, activiteCashChange; // 当前选中的提现项
    private RelativeLayout layoutPaymentTip, layoutPaymentBindedTip;
    private TextView payAccountTv;
    private LinearLayout activiteLayout, activiteItemLL1;
    private ParallaxScrollView cashExpandableScrollView;
    private ParallaxExpandableListView cashExpandableListView;
    private RelativeLayout activiteItemStatus0, activiteItemStatus2;
    private CashAdapter cashAdapter;
    private TextView activiteCashMoney1, activiteCashMoney2, activiteCashNumber1, activiteCashNumber2;
    private LinearLayout aliPaymentLayout, wxPaymentLayout;
    private ImageView aliPayment, wxPayment;

    /**
     * Recomputed from the stored bind list on every initData run. selectItem reads the flags to
     * decide between the "bind" prompt and the bound-account line.
     */
    private boolean haveBindAli, haveBindWx;
    private String aliNickName, wXNickName;
    private String aliPortrait, wXPortrait;

    /**
     * Holds the API value (1 or 2), while selectItem takes a 0-based index. So index = type - 1,
     * and initData uses that to re-apply the current channel.
     */
    private int type = 1; // 1 支付宝  2 微信
    /**
     * Set only by a successful Alipay auth in this screen and cleared when auth fails. getCash
     * sends it only when it is non-empty.
     */
    private String aliUserId;

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
        // Shows the withdrawal rules dialog and records a count event.
        showRuleDialog();
        CountUtil.doCount(this, 2, 134);
    }

    /**
     * Binds every view field used later, so it has to run before initData or selectItem touch
     * those views. It also wires the list adapter and fills the scrolling notice line.
     */
    @Override
    protected void initViews() {
        setStatusbarDarkMode();
        setTitleText("我要提现");
        setRightText("提现说明");
        cashGlod = (TextView) findViewById(R.id.cashGlod);
        cashNumber = (TextView) findViewById(R.id.cashNumber);
        layoutPaymentTip = findViewById(R.id.layoutPaymentTip);
        cashSubmit = (TextView) findViewById(R.id.cashSubmit);
        tvCashTip = (TextView) findViewById(R.id.tvCashTip);
        withDrawHistoryTv = (TextView) findViewById(R.id.withDrawHistoryTv);
        cashExpandableScrollView = (ParallaxScrollView) findViewById(R.id.cashExpandableScrollView);
        cashExpandableListView = (ParallaxExpandableListView) findViewById(R.id.cashExpandableListView);

        // 提现记录
        withDrawHistoryTv.setOnClickListener(this);
        // 隐藏分组指示箭头
        cashExpandableListView.setGroupIndicator(null);
        // The adapter reports row taps back to onCashSelectItem through the IClickItem interface.
        cashAdapter = new CashAdapter(this);
        cashAdapter.setiClickItem(this);
        cashExpandableListView.setAdapter(cashAdapter);
        payAccountTv = (TextView) findViewById(R.id.payAccountTv);
        layoutPaymentBindedTip = findViewById(R.id.layoutPaymentBindedTip);

        activiteLayout = findViewById(R.id.activiteLayout);
        activiteItemStatus0 = findViewById(R.id.activiteItemStatus0);
        activiteItemLL1 = findViewById(R.id.activiteItemLL1);
        activiteCashMoney1 = findViewById(R.id.activiteCashMoney1);
        activiteCashNumber1 = findViewById(R.id.activiteCashNumber1);

        activiteItemStatus2 = findViewById(R.id.activiteItemStatus2);
        activiteCashMoney2 = findViewById(R.id.activiteCashMoney2);
        activiteCashNumber2 = findViewById(R.id.activiteCashNumber2);
        tvPaymentTip = findViewById(R.id.tvPaymentTip);

        aliPaymentLayout = findViewById(R.id.aliPaymentLayout);
        aliPayment = findViewById(R.id.aliPayment);
        wxPaymentLayout = findViewById(R.id.wxPaymentLayout);
        wxPayment = findViewById(R.id.wxPayment);

        aliPaymentLayout.setOnClickListener(this);
        wxPaymentLayout.setOnClickListener(this);

        // Joins the config notices into one line with six spaces after each, e.g. ["A","B"] gives
        // "A      B      ". With no notices the tip keeps its layout text.
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        StringBuilder stringBuilder = new StringBuilder();
        String[] noticeFormattext = parameterConfig.withdrawNotices;
        if (noticeFormattext != null) {
            for (int i = 0; i < noticeFormattext.length; i++) {
                stringBuilder.append(noticeFormattext[i]);
                stringBuilder.append("      ");
            }
            tvCashTip.setText(stringBuilder);
            // On Android, a TextView using marquee ellipsizing only scrolls while it is selected.
            tvCashTip.setSelected(true);
        }
        // The button starts enabled, so an item picked later in initData can be submitted right
        // away.
        setCashSubmitBtnAble();
    }

    /**
     * Enabling and disabling are done by attaching and removing the click listener rather than
     * with setEnabled. The look changes through background and text colour.
     */
    public void setCashSubmitBtnAble() {
        cashSubmit.setBackgroundResource(R.drawable.shape_able_btn_bg);
        cashSubmit.setTextColor(getResources().getColor(R.color.bg_6E3D00));
        // 提现按钮点击
        cashSubmit.setOnClickListener(this);
    }

    /**
     * With the listener removed, taps on the submit button are ignored until setCashSubmitBtnAble
     * runs again.
     */
    public void setCashSubmitBtnUnable() {
        cashSubmit.setBackgroundResource(R.drawable.shape_cash_unable_bg);
        cashSubmit.setTextColor(getResources().getColor(R.color.txt_999999));
        // 提现按钮点击
        cashSubmit.setOnClickListener(null);
    }

    /**
     * Index 0 picks channel type 1 and index 1 picks type 2; any other index changes nothing. When
     * the chosen channel is unbound, the tip row is shown with a fresh click handler that starts
     * binding. When it is bound, the account line is shown with the nickname, or a generic "bound"
     * text if the nickname is empty.
     */
    public void selectItem(int type) {
        switch (type) {
            case 0:
                if (!haveBindAli) {
                    tvPaymentTip.setText("您还未绑定支付宝帐号～");
                    layoutPaymentTip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the auth flow: get a token, run PayTask, then requestBind.
                            onPaymentBind();
                            CountUtil.doCount(CashActivity.this, 2, 135);
                        }
                    });
                    layoutPaymentTip.setVisibility(View.VISIBLE);
                    layoutPaymentBindedTip.setVisibility(View.GONE);
                } else {
                    layoutPaymentTip.setVisibility(View.GONE);
                    layoutPaymentBindedTip.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(aliNickName)) {
                        payAccountTv.setText("支付宝帐号已绑定");
                    } else {
                        payAccountTv.setText("提现支付宝帐号：" + aliNickName);
                    }
                }
                // Gives the chosen option the selected background and resets the other option to
                // the unselected shape.
                aliPaymentLayout.setBackgroundResource(R.mipmap.ic_xianzhong);
                aliPayment.setImageResource(R.mipmap.ic_h_zfb);
                wxPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
                wxPayment.setImageResource(R.mipmap.ic_h_wx);
                this.type = 1;
                break;
            case 1:
                if (!haveBindWx) {
                    tvPaymentTip.setText("您还未绑定微信帐号～");
                    layoutPaymentTip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Binding for channel 2 is handed to WXEntryActivity; this screen does
                            // not wait for a result from it.
                            GoPageUtil.jumpToActivity(CashActivity.this, WXEntryActivity.class);
                        }
                    });
                    layoutPaymentTip.setVisibility(View.VISIBLE);
                    layoutPaymentBindedTip.setVisibility(View.GONE);
                } else {
                    layoutPaymentTip.setVisibility(View.GONE);
                    layoutPaymentBindedTip.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(wXNickName)) {
                        payAccountTv.setText("微信帐号已绑定");
                    } else {
                        payAccountTv.setText("提现微信帐号：" + wXNickName);
                    }
                }
                aliPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
                aliPayment.setImageResource(R.mipmap.ic_h_zfb);
                wxPaymentLayout.setBackgroundResource(R.mipmap.ic_xianzhong);
                wxPayment.setImageResource(R.mipmap.ic_h_wx);
                this.type = 2;
                break;
        }
    }

    /**
     * Rebuilds the whole screen from locally stored user data and config, so it is safe to call
     * again after refreshLoginInfo. Steps: bind flags, balance labels, amount list, activity
     * panel, then the payment channel.
     */
    @Override
    protected void initData() {
        // 确认账号是否绑定了支付宝、微信
        // 支付宝 1 微信 2
        haveBindAli = false;
        // The flags are cleared before the scan so that a refresh also picks up an account that is
        // no longer bound. A later entry of the same type overwrites the nickname and portrait of
        // an earlier one.
        haveBindWx = false;
        List<BindsInfo> bindsInfos = UserUtils.getUserBinds();
        if (bindsInfos != null) {
            for (int i = 0; i < bindsInfos.size(); i++) {
                BindsInfo bindsInfo = bindsInfos.get(i);
                if (bindsInfo.getType() == 1) {
                    haveBindAli = true;
                    aliPortrait = bindsInfo.getPortrait();
                    aliNickName = bindsInfo.getNickName();
                } else if (bindsInfo.getType() == 2) {
                    haveBindWx = true;
                    wXNickName = bindsInfo.getNickName();
                    wXPortrait = bindsInfo.getPortrait();
                }
            }
        }

        /**
         * 显示金币可提现金额
         */
        LoginAccountItem accountObject = UserUtils.getAccountObject();
        if (accountObject != null) {
            // An empty balance counts as 0 coins. The money label comes from CoinHelper, and the
            // coin count is shown as stored.
            int totalCoin = TextUtils.isEmpty(accountObject.getBalance()) ? 0 : Integer.valueOf(accountObject.getBalance());
            cashGlod.setText("¥" + CoinHelper.coinConvertToMoney(totalCoin));
            cashNumber.setText("=" + totalCoin);
        }
        /**
         * 设置提现项
         */
        List<WithDrawAmounts> configWithDrawAmounts = ConfigUtils.getConfig().withdrawAmounts;
        // When the config has no amounts, the list and the activity panel are left as they were.
        // Only the channel is re-applied.
        if (configWithDrawAmounts != null && configWithDrawAmounts.size() > 0) {
            List<CashChange> changes = new ArrayList<>();
            for (int i = 0; i < configWithDrawAmounts.size(); i++) {
                WithDrawAmounts item = configWithDrawAmounts.get(i);
                CashChange change = new CashChange();
                change.setId(item.id);
                // Amounts are parsed as decimals and truncated to whole money units, e.g. "10.9"
                // becomes 10.
                change.setCash((int) Double.parseDouble(item.amount));
                change.setSelected(false);
                // The coin equivalent is grouped in thousands, e.g. 100000 coins becomes
                // "100,000".
                change.setChangeNumber(new DecimalFormat(",###").format(CoinHelper.moneyConvertToCoin(change.getCash())));
                change.setType(item.type);
                // Type 2 entries are kept out of the list and shown only in the activity panel.
                if (item.type != 2) {
                    changes.add(change);
                } else {
                    activiteCashChange = change;
                }
            }
            // Called even when activiteCashChange is null, so the panel is hidden in that case.
            setActiviteData(activiteCashChange);
            // Every run selects the first list item, so a refresh replaces any earlier pick,
            // including the activity item.
            if (changes.size() > 0) {
                selectCashId = changes.get(0).id;
                cashChange = changes.get(0);
                changes.get(0).setSelected(true);
            }
            cashAdapter.setData(changes);
            // All groups are expanded, and the group click handler returns true to consume the
            // click, so groups cannot be collapsed.
            for (int i = 0; i < cashAdapter.getGroupCount(); i++) {
                cashExpandableListView.expandGroup(i);
            }
            cashExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
            // Moves the scroll view back to the top after the list is refilled.
            cashExpandableScrollView.smoothScrollTo(0, 0);
        }
        // Re-applies the current channel with the fresh bind data, e.g. type 2 gives
        // selectItem(1).
        selectItem(type - 1);
    }

    /**
     * Shows one of three panel views depending on getTwoStatus(): 1 shows activiteItemStatus0, 2
     * shows activiteItemLL1 with the amount, and any other value shows activiteItemStatus2 with
     * the amount. Only the visible view gets the click listener. A null item or null activity
     * status hides the whole panel.
     */
    private void setActiviteData(CashChange cash) {
        if (cash != null) {
            activiteLayout.setVisibility(View.VISIBLE);
            // 显示活动项
            ActivitiesStatus activitiesStatus = UserUtils.getActivitiesObject();
            if (activitiesStatus != null) {
                if (activitiesStatus.getTwoStatus() == 1) {
                    activiteItemStatus0.setVisibility(View.VISIBLE);
                    activiteItemLL1.setVisibility(View.GONE);
                    activiteItemStatus2.setVisibility(View.GONE);

                    activiteItemStatus0.setOnClickListener(this);
                } else if (activitiesStatus.getTwoStatus() == 2) {
                    activiteItemStatus0.setVisibility(View.GONE);
                    activiteItemLL1.setVisibility(View.VISIBLE);
                    activiteItemStatus2.setVisibility(View.GONE);

                    activiteItemLL1.setOnClickListener(this);
                    // Shows the whole-unit cash amount and the grouped coin count prepared in
                    // initData.
                    activiteCashMoney1.setText("¥" + cash.getCash());
                    activiteCashNumber1.setText("=" + cash.getChangeNumber());
                } else {
                    activiteItemStatus0.setVisibility(View.GONE);
                    activiteItemLL1.setVisibility(View.GONE);
                    activiteItemStatus2.setVisibility(View.VISIBLE);

                    activiteItemStatus2.setOnClickListener(this);
                    activiteCashMoney2.setText("¥" + cash.getCash());
                    activiteCashNumber2.setText("=" + cash.getChangeNumber());
                }
            } else {
                // 隐藏活动项
                activiteLayout.setVisibility(View.GONE);
            }
        } else {
            activiteLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tentatively selects the activity amount and asks the server to approve it.
            // checkTwoActivities then enables submit or clears the selection. These views only get
            // listeners when setActiviteData had a non-null item, so activiteCashChange is set
            // here.
            case R.id.activiteItemLL1: // 活动提现项
                // 检测活动提现项是否可以提现
                selectCashId = activiteCashChange.id;
                cashChange = activiteCashChange;
                checkTwoActivities();
                break;
            case R.id.activiteItemStatus0: // 未参与的活动项
                // 已登录进入活动页，否则先登录
                if (UserUtils.isLogin()) {
                    GoPageUtil.jumpToActivity(this, Cash2YuanActivity.class);
                } else {
                    GoPageUtil.jumpToActivity(this, LoginActivity.class);
                }
                // Reports the tap with twoStatus "0" whether the user goes to the activity page or
                // to login.
                HashMap<String, String> params0 = new HashMap<>();
                params0.put("twoStatus", "0");
                CountUtil.doCount(this, 2, 127, params0);
                break;
            case R.id.activiteItemStatus2: // 活动提现项
                selectCashId = activiteCashChange.id;
                cashChange = activiteCashChange;
                checkTwoActivities();
                break;

            case R.id.aliPaymentLayout:
                selectItem(0);
                break;
            // With nothing selected this case returns early. Otherwise the balance is checked
            // before the payment dialog is shown.
            case R.id.cashSubmit:
                // 提现检验
                if (cashChange == null) return;
                LoginAccountItem loginAccountItem = UserUtils.getAccountObject();
                if (loginAccountItem != null) {
                    int totalCoin = TextUtils.isEmpty(loginAccountItem.getBalance()) ? 0 : Integer.valueOf(loginAccountItem.getBalance());
                    // Truncating the converted balance makes the check strict on whole units. If
                    // the coins convert to 9.9, totalMoney is 9 and a 10 withdrawal is refused.
                    int totalMoney = (int) CoinHelper.coinConvertToMoney(totalCoin);
                    if (totalMoney >= cashChange.getCash()) {
                        // The dialog gets the current channel and amount. A successful dialog
                        // submits the withdrawal. Otherwise the callback's own type (which shadows
                        // the field) chooses between Alipay auth (1) and the WXEntryActivity bind
                        // page.
                        DialogUtil.payDialog(this, new DialogUtil.PayDialogCallBack() {
                            @Override
                            public void onDialogCallBack(int type, boolean isSuccess) {
                                if (isSuccess) {
                                    getCash();
                                } else if (type == 1) {
                                    getPayToken();
                                } else {
                                    GoPageUtil.jumpToActivity(CashActivity.this, WXEntryActivity.class);
                                }
                            }
                        }, type, cashChange.getCash());
                    } else {
                        // Shows the same popup that getCash uses when the server answers 405.
                        PopWindowsUtils.showNoGlodChange(CashActivity.this);
                    }
                }
                break;
            case R.id.withDrawHistoryTv:
                GoPageUtil.jumpToActivity(this, CashListActivity.class);
                break;

            case R.id.wxPaymentLayout:
                selectItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the auth code with the current channel type to the bind endpoint. On code 200 the
     * cached account is marked as bound and saved before the success dialog appears. Confirming
     * the dialog reloads user info so the payment section shows the new binding.
     */
    private void requestBind(String authCode) {
        CQRequestTool.bindCashAccount(CashActivity.this, BindAccountResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, String> onParams(HashMap params) {
                // Reads the activity's type field when the request is built, so it uses the
                // channel selected at that moment.
                params.put("type", type);
                params.put("code", authCode);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                BindAccountResponse responseBean = (BindAccountResponse) obj;
                if (responseBean != null) {
                    if (responseBean.getCode() == 200) {
                        // 表示绑定成功
                        LoginAccountItem loginAccountItem = UserUtils.getAccountObject();
                        // Writes the account back as JSON so later UserUtils reads see hasBind = 1
                        // without waiting for the server refresh.
                        loginAccountItem.setHasBind(1);
                        UserUtils.setAccount(JsonUtil.jsonFromObject(loginAccountItem));
                        DialogUtil.showPermissionJumpToSetTip(CashActivity.this, R.mipmap.ic_chenggong, responseBean.getMessage(), responseBean.getData().getSubMsg(), "确定", new DialogUtil.DialogClickListener() {
                            @Override
                            public void onDialogClick() {
                                refreshLoginInfo();
                            }
                        });
                        CountUtil.doCount(CashActivity.this, 2, 129);
                    } else {
                        // 绑定失败，显示失败提示
                        if (responseBean.getData() != null) {
                            // A failure dialog appears only when the response has data to supply
                            // the sub-message. The failure count event is recorded either way.
                            DialogUtil.showPermissionJumpToSetTip(CashActivity.this, R.mipmap.ic_wrong, responseBean.getMessage(), responseBean.getData().getSubMsg(), "确定", null);
                        }
                        CountUtil.doCount(CashActivity.this, 2, 130);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                // When onFail has a parsed response with data, the server's failure dialog is
                // shown; otherwise a toast shows the transport message.
                BindAccountResponse responseBean = (BindAccountResponse) obj;
                if (responseBean != null && responseBean.getData() != null) {
                    DialogUtil.showPermissionJumpToSetTip(CashActivity.this, R.mipmap.ic_wrong, responseBean.getMessage(), responseBean.getData().getSubMsg(), "确定", null);
                    CountUtil.doCount(CashActivity.this, 2, 130);
                } else {
                    ToastUtils.showCustomToast(CashActivity.this, msg);
                }
            }
        });
    }

    /**
     * Submits the withdrawal for the selected id and channel. If selectCashId is empty, "1" is
     * sent as the id. The Alipay user id is added only when an auth in this screen has set it.
     * Success shows the "submitted" dialog and refreshes user info so the balance updates.
     */
    private void getCash() {
        CQRequestTool.getCash(this, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("withdrawId", TextUtils.isEmpty(selectCashId) ? "1" : selectCashId);
                // 1:支付宝提现 2:微信提现
                params.put("type", type);
                if (!TextUtils.isEmpty(aliUserId)) {
                    params.put("alipayUserId", aliUserId);
                }
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                // The progress dialog is dismissed on both the success and the failure path.
                disProDialog();
                BaseResponse responseBean = (BaseResponse) obj;
                if (responseBean != null) {
                    if (responseBean.getCode() == 200) {
                        DialogUtil.showPermissionJumpToSetTip(CashActivity.this, R.mipmap.ic_chenggong, "提现申请已提交", "预计1～3个工作日审批到账\n可到提现记录查看状态", "知道了", new DialogUtil.DialogClickListener() {
                            @Override
                            public void onDialogClick() {
                                refreshLoginInfo();
                            }
                        });
                        CountUtil.doCount(CashActivity.this, 2, 136);
                    } else {
                        ToastUtils.showCustomToast(CashActivity.this, responseBean.getMessage());
                    }
                } else {
                    ToastUtils.showCustomToast(CashActivity.this, responseBean.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                BaseResponse responseBean = (BaseResponse) obj;
                // A 405 failure is handled like an insufficient balance; any other failure shows
                // the transport message.
                if (responseBean != null && responseBean.getCode() == 405) {
                    PopWindowsUtils.showNoGlodChange(CashActivity.this);
                } else {
                    ToastUtils.showCustomToast(CashActivity.this, msg);
                }
                disProDialog();
            }
        });
    }

    // 检测活动提现项是否可以提现
    private void checkTwoActivities() {
        // Asks the server whether the activity amount can be withdrawn, sending "8" as the id if
        // selectCashId is empty. On 200 it enables submit, highlights activiteItemLL1 and clears
        // the list selection, so only the activity item is selected. A rejection with data sets
        // cashChange to null and disables submit; a rejection without data only shows a toast and
        // leaves the tentative selection. A count event with twoStatus 1 or 0 follows in both
        // cases.
        CQRequestTool.checkTwoActivities(this, BindAccountResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("withdrawId", TextUtils.isEmpty(selectCashId) ? "8" : selectCashId);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                BindAccountResponse responseBean = (BindAccountResponse) obj;
                if (responseBean != null) {
                    int twoStatus = 0;
                    if (responseBean.getCode() == 200) {
                        twoStatus = 1;
                        setCashSubmitBtnAble();
                        activiteItemLL1.setBackgroundResource(R.mipmap.ic_xianzhong);
                        cashAdapter.setAllFalse();
                    } else {
                        if (responseBean.getData() != null) {
                            activiteItemLL1.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
                            cashChange = null;
                            cashAdapter.setAllFalse();
                            setCashSubmitBtnUnable();
                            DialogUtil.showPermissionJumpToSetTip(CashActivity.this, R.mipmap.ic_wrong, responseBean.getMessage(), responseBean.getData().getSubMsg(), "确定", null);
                            CountUtil.doCount(CashActivity.this, 2, 128);
                        } else {
                            ToastUtils.showCustomToast(CashActivity.this, responseBean.getMessage());
                        }
                    }
                    HashMap<String, String> params0 = new HashMap<>();
                    params0.put("twoStatus", twoStatus + "");
                    CountUtil.doCount(CashActivity.this, 2, 127, params0);
                }

            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                // 设置为默认第一个
                cashAdapter.setAllFalse();
                // On transport failure the selection goes back to the first list item, and the
                // adapter is told so the row highlight redraws. The submit button's state is not
                // changed here.
                if (cashAdapter.getList() != null && cashAdapter.getList().size() > 0) {
                    selectCashId = ((CashChange) cashAdapter.getList().get(0)).id;
                    cashChange = (CashChange) cashAdapter.getList().get(0);
                    ((CashChange) cashAdapter.getList().get(0)).setSelected(true);
                    cashAdapter.notifyDataSetChanged();
                }
                BindAccountResponse responseBean = (BindAccountResponse) obj;
                if (responseBean != null && responseBean.getData() != null) {
                    DialogUtil.showPermissionJumpToSetTip(CashActivity.this, R.mipmap.ic_wrong, responseBean.getMessage(), responseBean.getData().getSubMsg(), "确定", null);
                    CountUtil.doCount(CashActivity.this, 2, 128);
                } else {
                    ToastUtils.showCustomToast(CashActivity.this, msg);
                }
                // Unlike onSuccess, the failure path always reports twoStatus "1".
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("twoStatus", "1");
                CountUtil.doCount(CashActivity.this, 2, 127, params2);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a count event each time the screen is created.
        CountUtil.doCount(this, 2, 17);
    }

    /**
     * Reloads user info on every resume, so returning from login, binding or the activity page
     * redraws the screen with fresh balance and binds.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLoginInfo();
    }

    /**
     * Called when an amount row is tapped. Submit is re-enabled because a rejected activity check
     * may have disabled it, and the activity highlight is cleared so only one item looks selected.
     */
    @Override
    public void onCashSelectItem(int index, CashChange change) {
        selectCashId = change.id;
        cashChange = change;
        setCashSubmitBtnAble();
        activiteItemLL1.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
    }

    /**
     * Public entry to the Alipay binding flow; it only calls getPayToken.
     */
    public void onPaymentBind() {
        getPayToken();
    }

    /**
     * Fetches the auth info string from the server and passes it to AuthAsyncTask. A failed
     * request clears aliUserId so getCash does not send an id from an earlier auth.
     */
    private void getPayToken() {
        CQRequestTool.getAlipayToken(this, NeteaseTokenResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                NeteaseTokenResponse tokenResponse = (NeteaseTokenResponse) obj;
                if (tokenResponse != null) {
                    String authInfo = tokenResponse.getData();
                    new AuthAsyncTask().execute(authInfo);
                } else {
                    ToastUtils.showCustomToast(CashActivity.this, "授权失败!");
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                aliUserId = "";
                ToastUtils.showCustomToast(CashActivity.this, "授权失败 " + msg);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Shows the rules layout as a modal dialog with 0.8 dim. Outside taps do not close it; only
     * the tvIKnow button dismisses it.
     */
    public void showRuleDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.layout_withdraw_info)     //设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.tvIKnow, v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * Runs the blocking PayTask call off the main thread and handles the result back on the main
     * thread in onPostExecute.
     */
    private class AuthAsyncTask extends AsyncTask<String, Integer, Map<String, String>> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * params[0] is the auth info string from getPayToken; PayTask returns its result as a map
         * of strings.
         */
        @Override
        protected Map<String, String> doInBackground(String... params) {
            // 通过 PayTask 调用支付宝接口，返回结果
            return new PayTask(CashActivity.this).payV2(params[0], true);
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            result.toString();
            AuthResult authResult = new AuthResult(result, true);
            String resultStatus = authResult.getResultStatus();
            Logger.i("authAsycTask: " + resultStatus);
            // resultStatus 为“9000”且 result_code 为“200”代表授权成功
            if (TextUtils.equals(resultStatus, "9000")
                    && TextUtils.equals(authResult.getResultCode(), "200")) {
                // The user id is kept for later withdrawals, and the one-time auth code is sent
                // straight to the bind endpoint.
                aliUserId = authResult.getUserId();
                String authCode = authResult.getAuthCode();
                Logger.i("aliUserId: " + aliUserId);
                requestBind(authCode);
            } else {
                // 其他状态值则为授权失败
                aliUserId = "";
                ToastUtils.showCustomToast(CashActivity.this, getString(R.string.get_cash_fail));
            }
        }
    }

    /**
     * Downloads the current user info. On success with data it saves the data through UserUtils
     * and calls initData to redraw. Failures are ignored and the screen keeps showing its cached
     * data.
     */
    private void refreshLoginInfo() {
        CQRequestTool.updateUserInfo(App.getInstance(), LoginResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                LoginResponse response = (LoginResponse) obj;
                if (response != null) {
                    LoginData data = response.getData();
                    if (data != null) {
                        UserUtils.saveUserData(data);
                        // 刷新页面
                        initData();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent. A non-empty "authCode" extra
        // starts a bind for the currently selected channel type.
        super.onNewIntent(intent);
        setIntent(intent);
        String authCode = intent.getStringExtra("authCode");
        if (!TextUtils.isEmpty(authCode)) {
            requestBind(authCode);
        }
    }

    @Override
    protected int getContentView() {
        // Supplies the layout and title bar settings that BaseActivity reads: a title bar with
        // left and right buttons, and no full-screen mode.
        return R.layout.activity_getcash;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }
}
