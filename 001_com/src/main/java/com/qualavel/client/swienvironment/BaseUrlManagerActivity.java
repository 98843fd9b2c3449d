/*
 * Test screen built in code, with an address field and add button, a switch button and a list of
 * addresses. Typed addresses go into the adapter with flag 3. The address currently in Urls is
 * added with flag 0 and preselected. Switching writes the adapter's selection to Urls and closes
 * the screen.
 */
package com.qualavel.client.swienvironment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualavel.client.swienvironment.adapter.UrlInfoAdapter;
import com.qualavel.client.swienvironment.bean.UrlInfo;

import common.support.net.Urls;
import common.support.utils.ToastUtils;

/**
 * Environment switcher of the test mode: lists the server address in use and the ones entered
 * here; "切换" makes the selected one the app's base URL (Urls.setBaseUrl).
 */
public class BaseUrlManagerActivity extends AppCompatActivity {
    private UrlInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("切换环境");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setHint("输入服务器地址");
        root.addView(input);
        Button add = new Button(this);
        add.setText("添加");
        add.setOnClickListener(v -> {
            String url = input.getText().toString().trim();
            // Blank or whitespace-only input is ignored; the field is cleared only after an add.
            if (!TextUtils.isEmpty(url)) {
                adapter.add(new UrlInfo(url, 3));
                input.setText("");
            }
        });
        root.addView(add);
        Button apply = new Button(this);
        apply.setText("切换");
        apply.setOnClickListener(v -> {
            UrlInfo selected = adapter.getSelectedItem();
            // With nothing selected, the button does nothing.
            if (selected != null) {
                Urls.setBaseUrl(selected.getBaseUrl());
                ToastUtils.showCustomToast(this, "已切换到 " + selected.getBaseUrl());
                finish();
            }
        });
        root.addView(apply);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UrlInfoAdapter();
        list.setAdapter(adapter);
        // The list takes the height left below the buttons.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String current = Urls.getBaseUrl();
        // An empty current address adds no entry, so nothing starts selected.
        if (!TextUtils.isEmpty(current)) {
            UrlInfo info = new UrlInfo(current, 0);
            adapter.add(info);
            adapter.setSelected(info);
        }
    }
}
