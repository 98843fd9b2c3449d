/*
 * Message box built in code around one list, messages, which mirrors the server's notice list.
 * loadMessages replaces its contents, and readMessage and readAll change read flags in place after
 * the server agrees. Every path ends in showMessages, which rebuilds all row texts from messages.
 * Because it builds one row per message in order, a list position is also an index into messages.
 */
package com.account.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.account.modle.MessageResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Message box: lists the user's notices; tapping one marks it read, and "全部已读" marks all read.
 * Started with an explicit intent from the Me page.
 */
public class MessageBoxActivity extends AppCompatActivity {

    /**
     * Source of truth for the rows; the adapter only holds strings derived from it.
     */
    private final List<MessageResponse.Message> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        setContentView(buildContent());
        loadMessages();
    }

    private LinearLayout buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button btnReadAll = new Button(this);
        btnReadAll.setText("全部已读");
        btnReadAll.setOnClickListener(v -> readAll());
        root.addView(btnReadAll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvEmpty = new TextView(this);
        tvEmpty.setText("暂无消息");
        tvEmpty.setVisibility(View.GONE);
        root.addView(tvEmpty);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // Relies on the rows and messages having the same order and length, which showMessages
        // keeps.
        listView.setOnItemClickListener((parent, view, position, id) -> readMessage(messages.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void loadMessages() {
        CQRequestTool.getNoticeList(this, MessageResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Cleared before refilling, so a reload never duplicates notices.
                messages.clear();
                // A response of another type, or one with a null list, leaves the box empty.
                if (data instanceof MessageResponse && ((MessageResponse) data).data != null) {
                    messages.addAll(((MessageResponse) data).data);
                }
                showMessages();
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                ToastUtils.showCustomToast(MessageBoxActivity.this, TextUtils.isEmpty(msg) ? "消息加载失败" : msg);
                // Redrawn on failure too, so the empty text matches whatever is still in messages.
                showMessages();
            }
        });
    }

    private void showMessages() {
        // One formatter per redraw, shared by all rows; times use the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        List<String> rows = new ArrayList<>();
        for (MessageResponse.Message m : messages) {
            StringBuilder row = new StringBuilder();
            // Unread notices get the [未读] prefix, and a null title becomes blank.
            row.append(m.read ? "" : "[未读] ").append(m.title == null ? "" : m.title);
            if (!TextUtils.isEmpty(m.content)) {
                row.append('\n').append(m.content);
            }
            // A time of 0 or less is treated as unset, and no date line is added.
            if (m.createTime > 0) {
                row.append('\n').append(format.format(new Date(m.createTime)));
            }
            rows.add(row.toString());
        }
        // clear followed by addAll replaces every row in one pass.
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void readMessage(MessageResponse.Message message) {
        // An already-read notice sends no request.
        if (message.read) {
            return;
        }
        CQRequestTool.readNotice(this, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // The server identifies the notice by its id.
                params.put("id", message.id);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Only the tapped notice object is flipped, and the list is not fetched again.
                message.read = true;
                showMessages();
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                ToastUtils.showCustomToast(MessageBoxActivity.this, msg);
            }
        });
    }

    private void readAll() {
        CQRequestTool.clearNotice(this, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Every notice held locally is marked read without fetching the list again.
                for (MessageResponse.Message m : messages) {
                    m.read = true;
                }
                showMessages();
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                ToastUtils.showCustomToast(MessageBoxActivity.this, msg);
            }
        });
    }
}
