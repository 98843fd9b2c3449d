/*
 * Builds its layout in code: a status line above a ListView whose rows are album names. onCreate
 * logs the caller's code and starts one album request. On success the albums fill both the albums
 * list and the adapter in the same order, so a row's position indexes its album. A tap sends that
 * album's id to likeAlbums and reports the outcome in a toast, leaving the list unchanged.
 */
package com.fennetec.ui.album;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetec.modle.response.EmotionAlbumResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Recommended emotion albums ("更多表情"): lists the albums, and tapping one adds it to the user's
 * collected albums. Started with an explicit intent; the int extra FROM_KEY_K names the caller
 * (2 the collect page, 4 the home deep link).
 */
public class EmotionAlbumRecomdActivity extends AppCompatActivity {
    private static final String TAG = "EmotionAlbumRecomd";
    public static final String FROM_KEY = "FROM_KEY_K";

    /**
     * Kept in step with the adapter rows: row i shows albums.get(i), which the click listener
     * relies on.
     */
    private final List<EmotionAlbumResponse.EmotionAlbum> albums = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多表情");
        setContentView(buildContent());
        // The caller code is only logged; a start without the extra logs 0.
        Logger.i(TAG, "from:" + getIntent().getIntExtra(FROM_KEY, 0));
        loadAlbums();
    }

    private LinearLayout buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvState = new TextView(this);
        tvState.setText("加载中…");
        root.addView(tvState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // Indexes straight into albums; this lines up only because the rows are rebuilt from
        // albums in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> collectAlbum(albums.get(position)));
        // Height 0 with weight 1 lets the list take all the space left below the status line.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void loadAlbums() {
        CQRequestTool.getEmotionList(this, EmotionAlbumResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // type 1 asks for emotion albums.
                params.put("type", 1);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Cleared first, so a second answer replaces the albums rather than appending to
                // them.
                albums.clear();
                // Anything other than an EmotionAlbumResponse with a list leaves albums empty and
                // shows the empty text.
                if (data instanceof EmotionAlbumResponse && ((EmotionAlbumResponse) data).getData() != null) {
                    albums.addAll(((EmotionAlbumResponse) data).getData());
                }
                List<String> names = new ArrayList<>();
                for (EmotionAlbumResponse.EmotionAlbum album : albums) {
                    // A blank name gets a fallback label, so no row appears empty.
                    names.add(TextUtils.isEmpty(album.getAlbumName()) ? "表情专辑" : album.getAlbumName());
                }
                adapter.clear();
                adapter.addAll(names);
                adapter.notifyDataSetChanged();
                // The status line stays visible with a message when nothing came back, and is
                // hidden once there is something to show.
                if (albums.isEmpty()) {
                    tvState.setText("暂无推荐表情");
                } else {
                    tvState.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // The server message is preferred, with the generic failure text only when it is
                // empty. The list is left as it was.
                tvState.setText(TextUtils.isEmpty(msg) ? "加载失败" : msg);
            }
        });
    }

    private void collectAlbum(EmotionAlbumResponse.EmotionAlbum album) {
        CQRequestTool.likeAlbums(this, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("albumId", album.getAlbumId());
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.showCustomToast(EmotionAlbumRecomdActivity.this, "已添加到我的表情");
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                ToastUtils.showCustomToast(EmotionAlbumRecomdActivity.this, TextUtils.isEmpty(msg) ? "添加失败" : msg);
            }
        });
    }
}
