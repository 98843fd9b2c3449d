/*
 * Builds the help index in code. The section titles from HelperDataUtil fill a ListView; a tap
 * routes to the section page with the tapped position, and a footer row routes to feedback.
 */
package com.account.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.account.HelperDataUtil;
import com.account.R;
import com.account.modle.HelperData;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import common.support.utils.ConstantKeys;

/**
 * Help and feedback: the titles of the help sections; a tap opens the section's questions
 * ("/setting/helper/item" with its index). The row under them opens feedback.
 */
@Route(path = "/setting/helper")
public class HelperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("帮助与反馈");
        List<String> titles = new ArrayList<>();
        // Titles are collected in the order getHelperData returns the sections, so a list position
        // equals the section index that HelperItemActivity looks up.
        for (HelperData data : HelperDataUtil.getHelperData()) {
            titles.add(data.title);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> ARouter.getInstance()
                .build("/setting/helper/item")
                .withInt(HelperItemActivity.KEY_INDEX, position)
                .navigation(this));
        TextView feedback = new TextView(this);
        feedback.setId(R.id.helper_feedback);
        feedback.setText("意见反馈");
        feedback.setTextSize(16);
        // 16dp of padding converted to pixels with truncation, e.g. 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        feedback.setPadding(pad, pad, pad, pad);
        feedback.setOnClickListener(v -> ARouter.getInstance().build(ConstantKeys.ACITIVTY_FEEDBACK).navigation(this));
        // The footer sits below the titles and scrolls with the list.
        list.addFooterView(feedback);
        setContentView(list);
    }
}
