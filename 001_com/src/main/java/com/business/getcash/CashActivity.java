/*
 * Acts as the view half of CashPresenter. onCreate asks the presenter for bind info, the coin
 * balance and the withdrawal options, and the ICashView callbacks below draw what comes back and
 * start any follow-up calls. type (the checked channel) and selected (the checked option) are the
 * screen's state, and getCash reads both. Alipay binds through a server token, then the SDK
 * sign-in on a worker thread, then a bind request. A successful withdrawal or binding asks the
 * presenter to refresh the login info.
 */
package com.business.getcash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.business.carry.CashCarryHelper;
import com.business.modle.AliResponse;
import com.business.withdrawals.CashPresenter;
import com.business.widget.DownAppDialog;
import com.business.withdrawals.ICashView;
import com.qualavel.client.wxapi.WXEntryActivity;

import common.support.model.BindsInfo;
import common.support.model.LoginAccountItem;
import common.support.model.config.WithDrawAmounts;
import common.support.model.cpc.ApkListData;
import common.support.model.cpc.CPCAppList;
import common.support.model.cpc.CPCData;
import common.support.model.response.BindAccountResponse;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cash-out screen in its plainest form, run by CashPresenter: the coin balance, the withdrawal
 * options of the server's basic info, the payout channel (Alipay or WeChat) with its bound account
 * and a button to bind one, and the withdrawal (an option that asks for a promoted app first opens
 * its download dialog). Started with an explicit intent
 * (GoPageUtil.jumpToForUpEvent), the route "/business/cash" (ARouterManager.gotoCashActivity), or
 * by WXEntryActivity with the WeChat "authCode" to bind.
 */
@Route(path = "/business/cash")
public class CashActivity extends AppCompatActivity implements ICashView {
    // 1:支付宝提现 2:微信提现
    private static final int TYPE_ALIPAY = 1;
    /**
     * The channel radio buttons use these values as their view ids, so a checked id is directly
     * the channel type.
     */
    private static final int TYPE_WECHAT = 2;
    /** Option type of the limited CPC cash gear, withdrawn through /oneHundred/cashWithdraw. */
    private static final int TYPE_ONE_HUNDRED = 11;

    private CashPresenter presenter;
    /**
     * Starts as Alipay, matching the button that buildContent checks.
     */
    private int type = TYPE_ALIPAY;
    private final List<WithDrawAmounts> amounts = new ArrayList<>();
    private WithDrawAmounts selected;
    /** Filled by a successful Alipay authorisation only. */
    private String aliUserId;

    private TextView balanceText;
    private RadioGroup amountGroup;
    private TextView bindText;
    private Button btnBind;
    private Button btnCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提现");
        setContentView(buildContent());
        // The presenter must exist before showBindInfo and bindWeChatCode run, because both call
        // into it.
        presenter = new CashPresenter(this);
        presenter.initPayBindInfo();
        presenter.initGoldInfo();
        presenter.getWithDrawalInfo();
        showBindInfo();
        // An activity started with an authCode extra binds WeChat straight away.
        bindWeChatCode(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.addConfirmCoinForActive();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent makes later getIntent() calls see the new extras.
        setIntent(intent);
        bindWeChatCode(intent);
    }

    @Override
    protected void onDestroy() {
        presenter.unBind();
        super.onDestroy();
    }

    private void bindWeChatCode(Intent intent) {
        String authCode = intent == null ? null : intent.getStringExtra("authCode");
        // A missing or empty extra means an ordinary start, and nothing is bound.
        if (!TextUtils.isEmpty(authCode)) {
            presenter.requestBind(authCode, String.valueOf(TYPE_WECHAT));
        }
    }

    private LinearLayout buildContent() {
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        balanceText = new TextView(this);
        root.addView(balanceText);

        amountGroup = new RadioGroup(this);
        // Each option button carries its WithDrawAmounts as a tag, so the checked id leads
        // straight to the option. An uncheck finds no view, which leaves selected null.
        amountGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View checked = group.findViewById(checkedId);
            selected = checked == null ? null : (WithDrawAmounts) checked.getTag();
        });
        root.addView(amountGroup);

        RadioGroup typeGroup = new RadioGroup(this);
        typeGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton alipay = new RadioButton(this);
        alipay.setId(TYPE_ALIPAY);
        alipay.setText("支付宝");
        RadioButton wechat = new RadioButton(this);
        wechat.setId(TYPE_WECHAT);
        wechat.setText("微信");
        typeGroup.addView(alipay);
        typeGroup.addView(wechat);
        // The button is checked before the listener is attached, so building the view doesn't run
        // showBindInfo while presenter is still null.
        typeGroup.check(TYPE_ALIPAY);
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // This works because the button ids are TYPE_ALIPAY and TYPE_WECHAT: checking WeChat
            // sets type to 2.
            type = checkedId;
            showBindInfo();
        });
        root.addView(typeGroup);

        bindText = new TextView(this);
        root.addView(bindText);
        btnBind = new Button(this);
        btnBind.setText("去绑定");
        btnBind.setOnClickListener(v -> bindAccount());
        root.addView(btnBind);

        btnCash = new Button(this);
        btnCash.setText("立即提现");
        btnCash.setOnClickListener(v -> getCash());
        root.addView(btnCash, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView history = new TextView(this);
        history.setText("提现记录");
        history.setOnClickListener(v -> startActivity(new Intent(this, CashListActivity.class)));
        root.addView(history);
        return root;
    }

    private void showBindInfo() {
        // presenter is null only when this runs before onCreate creates it; the line then shows
        // the unbound message.
        BindsInfo info = presenter == null ? null : presenter.getPayBindInfo(type);
        bindText.setText(info != null ? CashCarryHelper.getBindMessage(type, info) : CashCarryHelper.getUnBindMessage(type));
        // The bind button is hidden once the chosen channel has an account, leaving only the
        // account line.
        btnBind.setVisibility(info != null ? View.GONE : View.VISIBLE);
    }

    private void bindAccount() {
        if (type == TYPE_ALIPAY) {
            // Alipay first needs a server token; the answer comes back in onGetPayTokenSuccess or
            // onGetPayTokenFail.
            presenter.getPayToken();
        } else {
            startActivity(new Intent(this, WXEntryActivity.class));
        }
    }

    private void getCash() {
        // The checks run in this order, and each ends the tap with a toast: login, then a chosen
        // option, then an account bound to the channel.
        if (!UserUtils.isLogin()) {
            ToastUtils.showCustomToast(this, "请先登录");
            return;
        }
        if (selected == null) {
            ToastUtils.showCustomToast(this, "请选择提现金额");
            return;
        }
        if (presenter.getPayBindInfo(type) == null) {
            ToastUtils.showCustomToast(this, CashCarryHelper.getUnBindMessage(type));
            return;
        }
        // A true answer means the presenter has taken the option over, so this tap sends no
        // withdrawal.
        if (presenter.checkTaskStatus(selected)) {
            return;
        }
        // Type 11 options go by ad code to their own request. All other options go by option id
        // with aliUserId, which is null before any sign-in, empty after a failed one, or the
        // signed-in id.
        if (selected.type == TYPE_ONE_HUNDRED) {
            presenter.oneHundredCashWithdraw(type, selected.adCode);
        } else {
            presenter.getCash(String.valueOf(type), selected.id, aliUserId);
        }
    }

    @Override
    public void initGoldInfo(double cashBalance, double onMoney, long balance) {
        // For balance 1200 and cashBalance 0.12 this reads 金币余额: 1200（约0.12元）.
        balanceText.setText("金币余额: " + balance + "（约" + cashBalance + "元）");
    }

    @Override
    public void reLoadDataInfo(LoginAccountItem account) {
        // Bind info and balances are fetched again from the presenter, and the bind line is
        // redrawn.
        presenter.initPayBindInfo();
        presenter.initGoldInfo();
        showBindInfo();
    }

    @Override
    public void onSuccessWithDrawalInfo(CPCData data) {
        amounts.clear();
        // A null list leaves the screen with no options.
        if (data.withDrawAmounts != null) {
            amounts.addAll(data.withDrawAmounts);
        }
        // The listener is detached while the old buttons go and the new ones are added, then
        // attached again. selected is reset because the old choice's button no longer exists, so
        // the user must pick again.
        amountGroup.setOnCheckedChangeListener(null);
        amountGroup.removeAllViews();
        selected = null;
        for (WithDrawAmounts amount : amounts) {
            RadioButton button = new RadioButton(this);
            // A generated id lets the checked id find each button within amountGroup.
            button.setId(View.generateViewId());
            button.setText(amount.amount + "元");
            button.setTag(amount);
            amountGroup.addView(button);
        }
        amountGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View checked = group.findViewById(checkedId);
            selected = checked == null ? null : (WithDrawAmounts) checked.getTag();
        });
    }

    @Override
    public void onFaildWithDrawalInfo(int code, String msg, Object response) {
        ToastUtils.showCustomToast(this, TextUtils.isEmpty(msg) ? "提现信息获取失败" : msg);
    }

    @Override
    public void cashSuccess() {
        ToastUtils.showCustomToast(this, "提现申请已提交，预计1～3个工作日审批到账");
        // The balance has changed, so the account info is refreshed.
        presenter.refreshLoginInfo();
    }

    @Override
    public void cashFail(int code, String msg, Object response) {
        ToastUtils.showCustomToast(this, TextUtils.isEmpty(msg) ? "提现失败" : msg);
    }

    @Override
    public void onGetPayTokenSuccess(AliResponse response) {
        // With no auth info, the SDK is never called.
        if (response == null || TextUtils.isEmpty(response.data)) {
            ToastUtils.showCustomToast(this, "授权失败!");
            return;
        }
        final String authInfo = response.data;
        // payV2 blocks, so it runs on a worker thread, and its answer is handed back to the UI
        // thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(CashActivity.this).payV2(authInfo, true);
            runOnUiThread(() -> onAliAuthResult(new AuthResult(result)));
        }).start();
    }

    private void onAliAuthResult(AuthResult authResult) {
        if (authResult.isSuccess()) {
            aliUserId = authResult.getUserId();
            presenter.requestBind(authResult.getAuthCode(), String.valueOf(TYPE_ALIPAY));
        } else {
            // A failure replaces any earlier id with an empty string, which getCash then passes
            // along.
            aliUserId = "";
            ToastUtils.showCustomToast(this, "支付宝授权失败");
        }
    }

    @Override
    public void onGetPayTokenFail(int code, String msg, Object response) {
        // A token failure also resets the id to an empty string.
        aliUserId = "";
        ToastUtils.showCustomToast(this, "授权失败 " + msg);
    }

    @Override
    public void onBindSuccess(BindAccountResponse response) {
        ToastUtils.showCustomToast(this, TextUtils.isEmpty(response.getMessage()) ? "绑定成功" : response.getMessage());
        // The account info is refreshed after a bind, just as after a withdrawal.
        presenter.refreshLoginInfo();
    }

    @Override
    public void onBindFail(int code, String msg, Object response) {
        ToastUtils.showCustomToast(this, TextUtils.isEmpty(msg) ? "绑定失败" : msg);
    }

    @Override
    public void showApkDownLoadDialog(ApkListData apkListData) {
        // The dialog gets the chosen option's amount string as a double, so "0.3" gives 0.3, or 0
        // when no option is chosen.
        double cash = selected == null ? 0 : Double.parseDouble(selected.amount);
        DownAppDialog.newInstance(CPCAppList.of(apkListData), cash).show(getSupportFragmentManager());
    }

    @Override
    public void getCashAmount(String amount) {
    }
}
