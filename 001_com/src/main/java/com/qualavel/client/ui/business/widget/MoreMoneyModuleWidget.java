/*
 * Shows a list of UserTask rows in a vertical RecyclerView that does not scroll by itself, so the
 * rows sit inside whatever scrolling container holds this widget. Each constructor runs loadView,
 * which inflates layout_moremoney_module and installs a MoreMoneyItemAdapter that uses
 * layout_moremoney_item rows. A tap on a row goes to ClickHelper.transItemData with that row's
 * task. setData hands a new task list to the adapter.
 */
package com.qualavel.client.ui.business.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qualavel.client.R;
import common.support.model.UserTask;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.fragment.main.MoreMoneyItemAdapter;

import java.util.List;

public class MoreMoneyModuleWidget extends LinearLayout {

    private RecyclerView moreMoneyRecyclerView;
    private MoreMoneyItemAdapter moreMoneyItemAdapter;

    public MoreMoneyModuleWidget(Context context) {
        super(context);
        loadView();
    }

    public MoreMoneyModuleWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public MoreMoneyModuleWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    private void loadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_moremoney_module, this);
        moreMoneyRecyclerView = view.findViewById(R.id.taskMoreMoneyRecyclerView);
        moreMoneyItemAdapter = new MoreMoneyItemAdapter(R.layout.layout_moremoney_item);
        // Vertical scrolling is turned off, so the list never scrolls on its own and scroll
        // gestures are left to an enclosing view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        moreMoneyRecyclerView.setLayoutManager(linearLayoutManager);
        moreMoneyRecyclerView.setAdapter(moreMoneyItemAdapter);
        moreMoneyItemAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // getItem is cast to UserTask, which holds because setData accepts only a
            // List<UserTask>.
            UserTask userTask = (UserTask)adapter.getItem(position);
            ClickHelper.transItemData(getContext(), userTask, null, false);
        });
    }

    public void setData(List<UserTask> taskList){
        moreMoneyItemAdapter.setNewData(taskList);
    }
}
