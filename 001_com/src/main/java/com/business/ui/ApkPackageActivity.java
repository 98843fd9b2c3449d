/*
 * Screen that shows the activity_apk_package layout; onCreate sets that layout as its content
 * view.
 */
package com.business.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.business.R;

/**
 * 手机所有应用列表  第三方的应用
 */
public class ApkPackageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_package);

        new StringBuilder().append("第三方 apk列表 信息");

    }

}
