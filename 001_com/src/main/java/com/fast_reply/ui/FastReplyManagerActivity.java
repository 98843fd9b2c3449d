/*
 * A quick-phrase editor whose screen is built in code. load reads the stored JSON array into
 * phrases before the adapter is made. The adapter shows that same list, so every add or remove
 * changes phrases and then calls save, which writes the whole list back and refreshes the view.
 * save relies on adapter being set, which holds because it is only called from listeners attached
 * after the adapter is created.
 */
package com.fast_reply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import common.support.utils.SPUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick phrases: the user adds a phrase with the button and removes one with a long press. The
 * phrases are kept as a JSON array under KEY_FAST_REPLY.
 */
public class FastReplyManagerActivity extends AppCompatActivity {
    static final String KEY_FAST_REPLY = "KEY_FAST_REPLY_LIST";
    private final List<String> phrases = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, since starting an
     * Activity from another kind of context without it throws.
     */
    public static void startFastReplyManagerActivity(Context context) {
        Intent intent = new Intent(context, FastReplyManagerActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("快捷短语");
        // load fills phrases before the adapter exists, so saved phrases show on the first draw
        // without a notify.
        load();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setHint("输入新的短语");
        root.addView(input);
        Button add = new Button(this);
        add.setText("添加");
        add.setOnClickListener(v -> {
            // Trimming means whitespace-only input is ignored; duplicates are allowed and are
            // appended at the end.
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                phrases.add(text);
                input.setText("");
                save();
            }
        });
        root.addView(add);
        ListView list = new ListView(this);
        // The adapter wraps phrases itself, not a copy, so changing phrases and then calling
        // notifyDataSetChanged in save is what updates the list.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, phrases);
        list.setAdapter(adapter);
        // A long press deletes at once with no confirmation; returning true consumes the press so
        // no click follows.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            phrases.remove(position);
            save();
            return true;
        });
        // A height of 0 with weight 1 gives the list all the space left below the input and the
        // button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void load() {
        try {
            // A missing key falls back to "[]", which yields an empty list.
            JSONArray array = new JSONArray(SPUtils.getString(this, KEY_FAST_REPLY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                phrases.add(array.getString(i));
            }
        } catch (Exception e) {
            phrases.clear();
        }
    }

    private void save() {
        // The whole list is rewritten each time; for example, adding "hi" to ["ok"] stores
        // ["ok","hi"].
        SPUtils.putString(this, KEY_FAST_REPLY, new JSONArray(phrases).toString());
        adapter.notifyDataSetChanged();
    }
}
