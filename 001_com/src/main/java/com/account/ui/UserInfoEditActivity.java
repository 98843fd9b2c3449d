/*
 * Profile editor built in code. The fields are prefilled from UserUtils, and save checks them and
 * sends the set values through CQRequestTool.subMitUserInfo. Once the server accepts, save writes
 * the same values back into UserUtils and closes with RESULT_OK. The save button stays disabled
 * while the request runs.
 */
package com.account.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

/**
 * Edits the logged-in user's nickname, gender and birthday and saves them to the profile. Started
 * with an explicit intent from the Me page (only when logged in).
 */
public class UserInfoEditActivity extends AppCompatActivity {
    // 1 男 2 女, as UserUtils stores the gender
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    private EditText edtNickname;
    private EditText edtBirthday;
    private RadioGroup genderGroup;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑资料");
        setContentView(buildContent());
    }

    private LinearLayout buildContent() {
        // 24dp converted to pixels with truncation, e.g. 72 px at density 3.0.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView mobile = new TextView(this);
        // A null mobile number shows as blank after the label.
        mobile.setText("手机号：" + (UserUtils.getMobile() == null ? "" : UserUtils.getMobile()));
        root.addView(mobile);

        edtNickname = new EditText(this);
        edtNickname.setHint("昵称");
        edtNickname.setText(UserUtils.getNickname());
        root.addView(edtNickname, matchWrap());

        genderGroup = new RadioGroup(this);
        genderGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton male = new RadioButton(this);
        // The radio ids are the gender values themselves, so the checked id read in save is
        // already the gender to send.
        male.setId(GENDER_MALE);
        male.setText("男");
        RadioButton female = new RadioButton(this);
        female.setId(GENDER_FEMALE);
        female.setText("女");
        genderGroup.addView(male);
        genderGroup.addView(female);
        // Any stored value other than 1 or 2 leaves both buttons unchecked.
        if (UserUtils.getGender() == GENDER_MALE || UserUtils.getGender() == GENDER_FEMALE) {
            genderGroup.check(UserUtils.getGender());
        }
        root.addView(genderGroup, matchWrap());

        edtBirthday = new EditText(this);
        edtBirthday.setHint("生日（如 1990-01-01）");
        edtBirthday.setText(UserUtils.getBirthDay());
        root.addView(edtBirthday, matchWrap());

        btnSave = new Button(this);
        btnSave.setText("保存");
        btnSave.setOnClickListener(v -> save());
        root.addView(btnSave, matchWrap());
        return root;
    }

    private void save() {
        final String nickname = edtNickname.getText().toString().trim();
        final String birthday = edtBirthday.getText().toString().trim();
        // Reads -1 when neither button is checked, which the checks below treat as no gender.
        final int gender = genderGroup.getCheckedRadioButtonId();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showCustomToast(this, "请输入昵称");
            return;
        }
        // Only the shape is checked: 1990-01-01 passes and 1990-1-1 fails. An empty birthday is
        // allowed and is simply not sent.
        if (!TextUtils.isEmpty(birthday) && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            ToastUtils.showCustomToast(this, "生日格式应为 1990-01-01");
            return;
        }
        // Stays disabled until the request ends either way, so a double tap sends only one
        // request.
        btnSave.setEnabled(false);
        CQRequestTool.subMitUserInfo(this, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("nickname", nickname);
                // Gender and birthday are sent only when set, while nickname is always sent.
                if (gender == GENDER_MALE || gender == GENDER_FEMALE) {
                    params.put("gender", gender);
                }
                if (!TextUtils.isEmpty(birthday)) {
                    params.put("birthday", birthday);
                }
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                btnSave.setEnabled(true);
                // The local copy changes only after the server accepts, and it gets exactly the
                // values that were sent.
                UserUtils.setNickname(nickname);
                if (gender == GENDER_MALE || gender == GENDER_FEMALE) {
                    UserUtils.setGender(gender);
                }
                if (!TextUtils.isEmpty(birthday)) {
                    UserUtils.setBirthDay(birthday);
                }
                ToastUtils.showCustomToast(UserInfoEditActivity.this, "保存成功");
                // RESULT_OK tells a caller that started this screen for a result that the profile
                // changed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                btnSave.setEnabled(true);
                ToastUtils.showCustomToast(UserInfoEditActivity.this, TextUtils.isEmpty(msg) ? "保存失败" : msg);
            }
        });
    }

    private LinearLayout.LayoutParams matchWrap() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        return params;
    }
}
