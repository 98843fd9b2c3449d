/*
 * Shows one help section: the index passed in the intent picks a section from HelperDataUtil, and
 * its questions go to a HelperItemAdapter in a vertical RecyclerView.
 */
package com.account.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.account.HelperDataUtil;
import com.account.adapter.HelperItemAdapter;
import com.account.modle.HelperData;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

/**
 * One help section: its questions and answers. The section is picked by its index (KEY_INDEX);
 * an index out of range closes the page.
 */
@Route(path = "/setting/helper/item")
public class HelperItemActivity extends AppCompatActivity {
    public static final String KEY_INDEX = "index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<HelperData> sections = HelperDataUtil.getHelperData();
        // Reads -1 when the extra is missing, and the range check below then rejects it.
        int index = getIntent().getIntExtra(KEY_INDEX, -1);
        // With 3 sections, indexes 0 to 2 pass, while 3 or -1 close the page before any view is
        // set.
        if (index < 0 || index >= sections.size()) {
            finish();
            return;
        }
        HelperData section = sections.get(index);
        setTitle(section.title);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        HelperItemAdapter adapter = new HelperItemAdapter();
        list.setAdapter(adapter);
        adapter.setNewData(section.questions);
        setContentView(list);
    }
}
