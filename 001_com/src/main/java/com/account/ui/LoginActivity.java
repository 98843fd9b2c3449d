/*
 * Phone login screen built in code. Button taps check the input locally and then call
 * LoginPresenter, which reports back through the ILoginView methods. The presenter is attached in
 * onCreate, after the views exist, and detached in onDestroy. On success the screen may open both
 * a route and a class named in its starting intent, if both are given; it then returns RESULT_OK
 * and closes.
 */
package com.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.presenter.ILoginView;
import com.account.presenter.LoginPresenter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.client.tools.GoPageUtil;

import common.support.utils.Logger;
import common.support.utils.ToastUtils;

/**
 * Phone login through LoginPresenter: the user asks for an SMS code and logs in with it. On success
 * the user data is saved and the page the caller named (route "after_login_to_route" or class
 * GoPageUtil.KEY_NEXT_PAGE) is opened next.
 * Started with an explicit intent (GoPageUtil.jumpToForUpEvent, JumpUitls.jumpToActivity) or the
 * route "/account/login".
 */
@Route(path = "/account/login")
public class LoginActivity extends AppCompatActivity implements ILoginView {
    private static final String TAG = "LoginActivity";

    private EditText edtPhone;
    private EditText edtCode;
    private Button btnLogin;
    /**
     * One presenter per screen, created together with the activity.
     */
    private final LoginPresenter presenter = new LoginPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        setContentView(buildContent());
        // Attached after setContentView, so the fields already exist when any callback arrives.
        presenter.attachView(this);
    }

    private LinearLayout buildContent() {
        int padding = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("手机号登录");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        root.addView(title, matchWrap());

        edtPhone = new EditText(this);
        edtPhone.setHint("请输入手机号");
        edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(edtPhone, matchWrap());

        LinearLayout codeRow = new LinearLayout(this);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        edtCode = new EditText(this);
        edtCode.setHint("请输入验证码");
        edtCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 gives the code field all the row width that the wrap-content
        // button leaves.
        codeRow.addView(edtCode, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button btnCode = new Button(this);
        btnCode.setText("获取验证码");
        btnCode.setOnClickListener(v -> getSmsCode());
        codeRow.addView(btnCode, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(codeRow, matchWrap());

        btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setOnClickListener(v -> login());
        root.addView(btnLogin, matchWrap());
        return root;
    }

    private void getSmsCode() {
        final String phone = edtPhone.getText().toString().trim();
        // A code is only requested for an 11-digit number; otherwise a toast is shown and the
        // presenter is not called.
        if (!isPhone(phone)) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        presenter.getSmsCode(phone);
    }

    private void login() {
        final String phone = edtPhone.getText().toString().trim();
        final String code = edtCode.getText().toString().trim();
        if (!isPhone(phone)) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showCustomToast(this, "请输入验证码");
            return;
        }
        presenter.login(phone, null, null, code);
    }

    @Override
    public void onGetCodeSuccess() {
        ToastUtils.showCustomToast(this, "验证码已发送");
    }

    @Override
    public void onLoginFailed(int loginType, int code, String err) {
        Logger.i(TAG, "login fail code:" + code + " msg:" + err);
        // The code only goes to the log; the user sees the server message, or a generic retry text
        // when that message is empty.
        ToastUtils.showCustomToast(this, TextUtils.isEmpty(err) ? "登录失败，请重试" : err);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, while the activity is still intact.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Opens the page the caller asked for after login, if any, then closes.
     */
    @Override
    public void onLoginSuccess() {
        // Optional route extra; when it is present, it is opened through ARouter with this
        // activity as the context.
        String afterLoginRoute = getIntent().getStringExtra("after_login_to_route");
        if (!TextUtils.isEmpty(afterLoginRoute)) {
            ARouter.getInstance().build(afterLoginRoute).navigation(this);
        }
        // KEY_NEXT_PAGE holds a fully qualified class name. This and the route above are
        // independent, so both pages can open.
        String nextPage = getIntent().getStringExtra(GoPageUtil.KEY_NEXT_PAGE);
        if (!TextUtils.isEmpty(nextPage)) {
            try {
                // Class.forName resolves the name at runtime; an unknown name is only logged, and
                // the login still completes.
                Intent intent = new Intent(this, Class.forName(nextPage));
                // The caller's from extra is passed on, as null if the caller gave none.
                intent.putExtra("from", getIntent().getStringExtra("from"));
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logger.i(TAG, "next page not found: " + nextPage);
            }
        }
        // RESULT_OK tells a caller that started this screen for a result that the login succeeded.
        setResult(RESULT_OK);
        finish();
    }

    private boolean isPhone(String phone) {
        // Requires exactly 11 characters, all digits: 13800138000 passes, while 1380013800 and
        // 138-0013-800 fail. No prefix rule is applied.
        return phone != null && phone.length() == 11 && TextUtils.isDigitsOnly(phone);
    }

    private LinearLayout.LayoutParams matchWrap() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        return params;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 12dp at density 2.625 is 31.5, plus 0.5 is 32.0, which
        // casts to 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
