/*
 * Shows the sign-in module: a header with the total coins and the finished/maximum sign count,
 * above a seven-column grid of sign-in coin items. Every constructor inflates the layout.
 * setSignData then fills the header, sets the header's click action and hands the first seven sign
 * entries to the grid adapter. Tapping the header opens the sign detail screen for a logged-in
 * user and the login screen otherwise.
 */
package com.qualavel.client.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.client.R;
import common.support.model.response.home.SignUp;
import common.support.utils.CountUtil;
import com.qualavel.client.tools.GoPageUtil;
import common.support.utils.UserUtils;
import com.qualavel.client.ui.activity.sign.SignDetailActivity;
import com.account.ui.LoginActivity;
import java.io.Serializable;

public class SignModuleWidget extends LinearLayout {
    private RecyclerView signCoinRecyclerView;
    private TextView tvSignCC, tvSignDay;
    private SignCoinItemAdapter signCoinItemAdapter;
    private RelativeLayout relayhead;

    public SignModuleWidget(Context context) {
        super(context);
        loadView();
    }

    public SignModuleWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public SignModuleWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    private void loadView() {
        // Inflating with this widget as the root attaches layout_sign_module directly under it, so
        // the lookups below find the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_module, this);
        signCoinRecyclerView = (RecyclerView) view.findViewById(R.id.signRecyclerView);
        tvSignCC = (TextView) view.findViewById(R.id.tvSignCC);
        relayhead = (RelativeLayout) view.findViewById(R.id.relayhead);
        tvSignDay = (TextView) view.findViewById(R.id.tvSignDay);
        signCoinItemAdapter = new SignCoinItemAdapter(R.layout.layout_signcoin_item);
        // Seven vertical spans lay out the seven entries from setSignData as a single row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        signCoinRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        signCoinRecyclerView.setAdapter(signCoinItemAdapter);
    }

    public void setSignData(SignUp signUp) {
        tvSignCC.setText(signUp.totalCoin + "+");
        tvSignDay.setText(String.format("%1s/%2s", signUp.finishNum, signUp.maxNum));
        // Each call replaces the header's listener, so a tap always uses the latest signUp.
        relayhead.setOnClickListener(v -> {
            if (UserUtils.isLogin()) {
                Intent i = new Intent();
                i.setClass(SignModuleWidget.this.getContext(), SignDetailActivity.class);
                // This cast only passes at run time if SignUp is Serializable.
                i.putExtra("key_sign_detail", (Serializable) signUp);
                SignModuleWidget.this.getContext().startActivity(i);
                CountUtil.doCount(SignModuleWidget.this.getContext(), 1, 156);
            } else {
                GoPageUtil.jumpToActivity(getContext(), LoginActivity.class);
            }
        });
        // signUps must hold at least seven entries, because subList(0, 7) throws otherwise. Only
        // the first seven are shown.
        signCoinItemAdapter.setNewData(signUp.signUps.subList(0, 7));
    }
}
