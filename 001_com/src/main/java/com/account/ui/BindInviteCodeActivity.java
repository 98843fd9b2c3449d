/*
 * Builds a one-field form in code. The button passes the trimmed text to bind, which checks that
 * it is not empty and sends it through CQRequestTool.bindInviteCode. On success the page closes;
 * on failure it shows the server message.
 */
package com.account.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lzy.okgo.model.HttpParams;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

/**
 * The Me tab's "fill in an invite code": the code of the friend who invited the user is sent to
 * the server (/invite2/accept); the page closes once it is accepted.
 */
@Route(path = "/account/bindinvitecode")
public class BindInviteCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("填写邀请码");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText edtCode = new EditText(this);
        edtCode.setHint("请输入好友的邀请码");
        root.addView(edtCode);
        Button bind = new Button(this);
        bind.setText("确认绑定");
        // The text is read at click time, so whatever is in the field when the button is tapped
        // gets sent, without its surrounding spaces.
        bind.setOnClickListener(v -> bind(edtCode.getText().toString().trim()));
        root.addView(bind);
        setContentView(root);
    }

    private void bind(String code) {
        // Blank or all-space input stops here, and no request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showCustomToast(this, "请输入邀请码");
            return;
        }
        CQRequestTool.bindInviteCode(this, BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The server reads the code under the key inviteCode.
                params.put("inviteCode", code);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                ToastUtils.showCustomToast(BindInviteCodeActivity.this, "绑定成功");
                finish();
            }

            @Override
            public void onFail(int status, String msg, Object response) {
                // On failure the page stays open, so the user can correct the code and try again.
                ToastUtils.showCustomToast(BindInviteCodeActivity.this, msg);
            }
        });
    }
}
