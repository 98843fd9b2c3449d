/*
 * Lets the user enter a payout account, bind it on the server, and then refresh the locally stored
 * user profile before closing. initViews wires the clear and submit buttons and a text watcher,
 * and initData prefills the last used account from SPUtils and opens the keyboard. A submit tap
 * saves the account locally and calls doBind. On a 200 code, doBind chains into updateUserInfo,
 * which saves the returned LoginData through UserUtils and finishes with RESULT_OK. A failure at
 * either step shows a toast and keeps the screen open.
 */
package com.qualavel.client.ui.getcash;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.R;
import common.support.base.BaseActivity;
import common.support.model.LoginData;
import common.support.model.response.BindAccountResponse;
import common.support.model.response.LoginResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.KeyBoardUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

public class CashBindActivity extends BaseActivity implements View.OnClickListener{
    private EditText accountEdi;
    private ImageView doClear;
    private TextView cashSubmit;
    /**
     * Latest text of accountEdi, kept current by the text watcher. It is used both as the locally
     * saved value and as the request parameter.
     */
    private String account;

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_getcash;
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
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        // Closes the keyboard that initData opened before the screen is left.
        KeyBoardUtils.closeKeybord(accountEdi, this);
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        accountEdi = findViewById(R.id.accountEdi);
        doClear = findViewById(R.id.doClear);
        doClear.setOnClickListener(this);
        cashSubmit = findViewById(R.id.cashSubmit);
        cashSubmit.setOnClickListener(this);
        initTextWatcher();
    }

    @Override
    protected void initData() {
        setTitleText("支付宝提现");
        cashSubmit.setEnabled(false);
        // Reads back the value stored under "key_cash_account" on the last submit, defaulting to
        // an empty string.
        String accountLast = (String) SPUtils.get(this,"key_cash_account", "");
        accountEdi.setText(accountLast);
        accountEdi.requestFocus();
        KeyBoardUtils.openKeybord(accountEdi,this);
    }

    private void initTextWatcher() {
        accountEdi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rereads the whole field after every change, including programmatic ones such as
                // the prefill in initData and the clear button.
                account = accountEdi.getText().toString();
                checkCommitStatus();
            }
        });
    }

    /**
     * Switches the clear icon and the submit button together. A non-empty account shows the icon
     * and gives the button its enabled background, state and text colour; an empty one hides the
     * icon and disables the button.
     */
    private void checkCommitStatus() {
        if (!StringUtils.isEmpty(account)){
            doClear.setVisibility(View.VISIBLE);
            cashSubmit.setBackgroundResource(R.drawable.shape_able_btn_bg);
            cashSubmit.setEnabled(true);
            cashSubmit.setTextColor(getResources().getColor(R.color.bg_6E3D00));
        }else {
            doClear.setVisibility(View.GONE);
            cashSubmit.setBackgroundResource(R.drawable.shape_unable_btn_bg);
            cashSubmit.setEnabled(false);
            cashSubmit.setTextColor(getResources().getColor(R.color.txt_999999));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.doClear:
                // Clearing goes through the text watcher, so account becomes empty and the submit
                // button is disabled.
                accountEdi.setText("");
                break;

            case R.id.cashSubmit:
                // Taps that TimeUtils.isFastClick_1s reports as too quick return here, before
                // anything is saved or sent.
                if(TimeUtils.isFastClick_1s()){
                    return;
                }
                // The account is stored before the request is made, so it is prefilled next time
                // even if the binding then fails.
                SPUtils.put(this,"key_cash_account", account);
                doBind();
                break;
        }
    }

    private void doBind() {
        // This progress dialog is dismissed in both callbacks of the bind request. On a 200 code,
        // disProDialog is called again in updateUserInfo's callbacks.
        showProDialogCancel();
        CQRequestTool.bindCashAccount(this, BindAccountResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, String> onParams(HashMap hashMap) {
                hashMap.put("type", 1); //1支付宝2微信
                // Sends the last text seen by the watcher, which checkCommitStatus guarantees is
                // non-empty whenever the button could be tapped.
                hashMap.put("account", account);
                return hashMap;
            }

            @Override
            public void onSuccess(Object response) {
                disProDialog();
                BindAccountResponse bindAccountResponse = (BindAccountResponse) response;
                if (bindAccountResponse != null){
                    // Only code 200 counts as success. A null response or any other code shows
                    // bind_error and leaves the user here to retry.
                    if (bindAccountResponse.getCode() == 200){
                        updateUserInfo();
                    }else {
                        ToastUtils.showCustomToast(CashBindActivity.this,getString(R.string.bind_error));
                    }
                }else {
                    ToastUtils.showCustomToast(CashBindActivity.this,getString(R.string.bind_error));
                }
            }

            @Override
            public void onFail(int errCode, String msg, Object obs) {
                disProDialog();
                ToastUtils.showCustomToast(CashBindActivity.this,msg);
            }
        });
    }

    private void updateUserInfo() {
        // Fetches the user profile after a successful bind so the locally saved user data is
        // refreshed from the server. No extra parameters are added.
        CQRequestTool.updateUserInfo(this, LoginResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                disProDialog();
                LoginResponse loginResponse = (LoginResponse) response;
                if (loginResponse != null){
                    LoginData loginData = loginResponse.getData();
                    // Only a non-null LoginData is saved, and only that path closes the keyboard
                    // and ends the screen with RESULT_OK. A missing response or missing data shows
                    // bind_error instead.
                    if (loginData != null){
                        UserUtils.saveUserData(loginData);
                        KeyBoardUtils.closeKeybord(accountEdi, CashBindActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtils.showCustomToast(CashBindActivity.this,getString(R.string.bind_error));
                    }
                }else {
                    ToastUtils.showCustomToast(CashBindActivity.this,getString(R.string.bind_error));
                }
                setResult(RESULT_CANCELED);
            }

            @Override
            public void onFail(int errCode, String msg, Object obs) {
                disProDialog();
                ToastUtils.showCustomToast(CashBindActivity.this,msg);
                setResult(RESULT_CANCELED);
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
