/*
 * Builds a four-column grid in code and fetches the user's templates again in every onResume.
 * Changes made on the browse page, such as a delete, therefore show when the user comes back. The
 * adapter's click listener gives an index that chooses between a template and the upload tile.
 * Opening a template goes through a fresh ExpressionMakePresenterImpl. The tile goes through
 * RouteActivity.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinotia.jb.makeexpression.adapter.MyTemplatesAdapter;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.fennetec.modle.response.EmotionResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

/**
 * The user's own templates, started by the action of this class's name: from the select dialog's
 * "全部" (template management) and after the album's one-key upload. A grid of the templates
 * (fetched on every resume) and the upload tile: a template opens its browse page
 * (FROM_TEMPLATE_MANAGE), where it is deleted, the tile opens the album.
 */
public class ExpressionMakeManageActivity extends AppCompatActivity {
    private static final String TAG = "ExpressionMakeManage";
    private final MyTemplatesAdapter adapter = new MyTemplatesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的模板");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(adapter);
        // Index 0 means a template cell; any other index is treated as the upload tile.
        adapter.setOnItemClickListener((position, emotionBean, index) -> {
            if (index == 0) {
                // A template still under audit cannot be browsed; the tap only shows a toast.
                if (emotionBean.isAuditPending()) {
                    ToastUtils.showToast(this, "该图片正在审核中");
                    return;
                }
                new ExpressionMakePresenterImpl().openExpressionBrowse(this, emotionBean,
                        ExpressionBrowseActivity.FROM_TEMPLATE_MANAGE);
            } else {
                // Type 1 routes to the album page, and FROM_UPLOAD is passed through as fromInt
                // for the album to read.
                Intent intent = new Intent(this, RouteActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("fromInt", ExpressionSelectBottomDialog.FROM_UPLOAD);
                startActivity(intent);
            }
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a new request, and whichever answer arrives replaces the grid's data.
        CQRequestTool.getUserExpressionTemplates(this, EmotionResponse.class, new NetUtils.OnGetNetDataListener<EmotionResponse>() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }

            @Override
            public void onSuccess(EmotionResponse response) {
                // setData receives whatever list the server returned.
                adapter.setData(response.getData());
            }

            @Override
            public void onFail(int code, String msg, EmotionResponse response) {
                // On failure the grid keeps its previous contents; only a log line is written.
                Logger.i(TAG, "templates fail code:" + code + " msg:" + msg);
            }
        });
    }
}
