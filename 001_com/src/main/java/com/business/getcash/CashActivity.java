package com.business.getcash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

/**
 * Cash-out screen in its plainest form: the user picks Alipay or WeChat and posts a withdrawal of
 * the default amount option. Started with an explicit intent (GoPageUtil.jumpToForUpEvent) or the
 * route "/business/cash" (ARouterManager.gotoCashActivity); the "from" extra names the
 * caller.
 */
@Route(path = "/business/cash")
public class CashActivity extends AppCompatActivity {
    /**
     * Amount option sent when the user chose none, as the older cash page did.
     */
    private static final String DEFAULT_WITHDRAW_ID = "1";
    // 1:支付宝提现 2:微信提现
    private static final int TYPE_ALIPAY = 1;
    private static final int TYPE_WECHAT = 2;

    private int type = TYPE_ALIPAY;
    private Button btnCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提现");
        setContentView(buildContent());
    }

    private LinearLayout buildContent() {
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView account = new TextView(this);
        account.setText(UserUtils.isLogin() ? "账号：" + UserUtils.getMobile() : "未登录");
        root.addView(account);

        RadioGroup typeGroup = new RadioGroup(this);
        RadioButton alipay = new RadioButton(this);
        alipay.setId(TYPE_ALIPAY);
        alipay.setText("支付宝提现");
        RadioButton wechat = new RadioButton(this);
        wechat.setId(TYPE_WECHAT);
        wechat.setText("微信提现");
        typeGroup.addView(alipay);
        typeGroup.addView(wechat);
        typeGroup.check(TYPE_ALIPAY);
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> type = checkedId);
        root.addView(typeGroup);

        btnCash = new Button(this);
        btnCash.setText("立即提现");
        btnCash.setOnClickListener(v -> getCash());
        root.addView(btnCash, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void getCash() {
        if (!UserUtils.isLogin()) {
            ToastUtils.showCustomToast(this, "请先登录");
            return;
        }
        btnCash.setEnabled(false);
        CQRequestTool.getCash(this, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("withdrawId", DEFAULT_WITHDRAW_ID);
                params.put("type", type);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                btnCash.setEnabled(true);
                BaseResponse response = obj instanceof BaseResponse ? (BaseResponse) obj : null;
                if (response != null && response.getCode() == 200) {
                    ToastUtils.showCustomToast(CashActivity.this, "提现申请已提交，预计1～3个工作日审批到账");
                } else {
                    ToastUtils.showCustomToast(CashActivity.this,
                            response == null || TextUtils.isEmpty(response.getMessage()) ? "提现失败" : response.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                btnCash.setEnabled(true);
                ToastUtils.showCustomToast(CashActivity.this, TextUtils.isEmpty(msg) ? "提现失败" : msg);
            }
        });
    }
}
