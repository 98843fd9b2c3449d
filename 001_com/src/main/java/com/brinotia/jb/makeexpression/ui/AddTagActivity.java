/*
 * Reads the picture's upload id, image id and current tags from the starting intent and builds the
 * page in code. On "添加" it sends the trimmed text through the expression model as a one-element
 * tag list. The model's callback decides the outcome: success sets result 1 and closes the page,
 * and failure shows a toast and leaves the text in place for another try.
 */
package com.brinotia.jb.makeexpression.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;

import common.support.net.IGetResultListener;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds a tag to a picture: the picture's tags so far, a field for the new one and "添加". The tag
 * is sent with the picture's upload id and image id; on success the page ends with result 1 so the
 * caller fetches the picture again.
 */
public class AddTagActivity extends AppCompatActivity {
    private IExpressionModle expressionModle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加标签");
        expressionModle = new ExpressionModleImpl(this);
        // A missing upload id reads as 0 and a missing image id as null; both are passed to the
        // model as they are.
        final long uploadId = getIntent().getLongExtra("expression_uploadid", 0);
        final String imgId = getIntent().getStringExtra("expression_imgid");
        String[] tags = getIntent().getStringArrayExtra("expression_tags");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(30, 30, 30, 30);
        TextView current = new TextView(this);
        // With no tags extra, the label stays blank instead of showing an empty list.
        current.setText(tags == null ? "" : "已有标签：" + TextUtils.join("、", tags));
        root.addView(current);
        final EditText input = new EditText(this);
        input.setHint("输入标签");
        input.setSingleLine(true);
        root.addView(input);
        Button add = new Button(this);
        add.setText("添加");
        add.setOnClickListener(v -> {
            String tag = input.getText().toString().trim();
            // Input of only spaces trims to empty and is refused before any request is made.
            if (tag.isEmpty()) {
                ToastUtils.showToast(this, "请输入标签");
                return;
            }
            // Only the new tag is sent, not the ones the picture already has.
            List<String> list = new ArrayList<>(Arrays.asList(tag));
            expressionModle.uploadTemplateTags(uploadId, imgId, list, new IGetResultListener() {
                @Override
                public void success(Object data) {
                    setResult(1);
                    finish();
                }

                @Override
                public void fial(Object data) {
                    ToastUtils.showToast(AddTagActivity.this, "添加标签失败");
                }
            });
        });
        root.addView(add);
        setContentView(root);
    }
}
