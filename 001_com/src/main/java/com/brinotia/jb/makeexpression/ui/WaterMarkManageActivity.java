/*
 * Builds the page in code: a "管理" toggle, a three-column grid backed by WaterMarkManageAdapter,
 * and a hidden delete button. Every server call goes through the model with a Result callback,
 * whose shared failure path only shows a toast. On success the adapter is updated or the list is
 * reloaded. Selecting or deleting also asks WatermarkManager to update the current watermark, and
 * adding reloads the first page. The adapter holds the edit mode and the checked ids, and
 * setEditMode keeps the toggle's text and the delete button in step with them.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.WaterMarkManageAdapter;
import com.brinotia.jb.makeexpression.watermark.widget.ImageEditView;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.response.WatermarkListResponse;
import com.fennetec.utily.WatermarkManager;

import common.support.net.IGetResultListener;
import common.support.utils.ToastUtils;

import java.util.List;

/**
 * The user's watermarks (route type 6: the select dialog's watermark button): the list and its
 * "add" tile. A tap picks the watermark put on expressions; "管理" switches to choosing several
 * to delete with "删除"; the add tile asks for the text over a preview and adds the watermark.
 */
public class WaterMarkManageActivity extends AppCompatActivity {
    /**
     * Only the first page is ever requested, so at most 50 watermarks are listed.
     */
    private static final int PAGE_SIZE = 50;
    private final WaterMarkManageAdapter adapter = new WaterMarkManageAdapter();
    private ExpressionModleImpl model;
    private TextView manage;
    private Button delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的水印");
        model = new ExpressionModleImpl(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        manage = new TextView(this);
        manage.setText("管理");
        manage.setPadding(40, 30, 40, 30);
        // The adapter is the only record of the mode, so the toggle reads it back before flipping
        // it.
        manage.setOnClickListener(v -> setEditMode(!adapter.isInEditMode()));
        root.addView(manage);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        // The add tile always opens the dialog; other tiles select a watermark only outside edit
        // mode, and in edit mode this listener does nothing for them.
        adapter.setOnItemClickListener((type, data) -> {
            if (type == WaterMarkManageAdapter.TYPE_ADD) {
                showAddDialog();
            } else if (!adapter.isInEditMode()) {
                select(data.getId());
            }
        });
        // Height 0 with weight 1 lets the grid fill the space between the toggle and the delete
        // button.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        delete = new Button(this);
        delete.setText("删除");
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(v -> deleteSelected());
        root.addView(delete);
        setContentView(root);
        load();
    }

    /**
     * The adapter's mode, the toggle's text and the delete button's visibility are always changed
     * together.
     */
    private void setEditMode(boolean editMode) {
        adapter.setInEditMode(editMode);
        manage.setText(editMode ? "完成" : "管理");
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    private void load() {
        model.getWatermarkList(new Result() {
            @Override
            public void success(Object data) {
                // The answer is cast to WatermarkListResponse, and its list is handed to the
                // adapter.
                adapter.refreshData(((WatermarkListResponse) data).getData(), true);
            }
        }, 1, PAGE_SIZE);
    }

    private void select(final long id) {
        model.selectWatermark(new Result() {
            @Override
            public void success(Object data) {
                // The grid marks the new choice only after the server accepts it; then
                // WatermarkManager is asked to update the current watermark.
                adapter.setSelectWatermark(id);
                WatermarkManager.getInstance().updateCurrentWatermark(WaterMarkManageActivity.this);
            }
        }, id);
    }

    private void deleteSelected() {
        List<Long> ids = adapter.getSelectedSetIds();
        // With nothing checked, no request is sent and the page stays in edit mode.
        if (ids.isEmpty()) {
            ToastUtils.showToast(this, "请选择要删除的水印");
            return;
        }
        model.deleteWatermark(new Result() {
            @Override
            public void success(Object data) {
                // After a delete, the checked set is cleared and edit mode ends; the current
                // watermark is updated too, since the deleted ones may include it.
                adapter.clearSelectItem();
                setEditMode(false);
                WatermarkManager.getInstance().updateCurrentWatermark(WaterMarkManageActivity.this);
            }
        }, ids);
    }

    private void showAddDialog() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The preview starts on a sample image and shows the text as it is typed.
        final ImageEditView preview = new ImageEditView(this, null);
        preview.setImageResource(R.drawable.water_mark_sample1);
        content.addView(preview);
        final EditText input = new EditText(this);
        input.setHint("输入水印文字");
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit pushes the whole current text to the preview, so deletions show at
                // once as well.
                preview.setWatermarkText(s);
            }
        });
        content.addView(input);
        new AlertDialog.Builder(this).setTitle("添加水印").setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("添加", (dialog, which) -> {
                    // Blank text is refused with a toast, and nothing is uploaded.
                    String text = input.getText().toString().trim();
                    if (text.isEmpty()) {
                        ToastUtils.showToast(this, "请输入水印文字");
                        return;
                    }
                    // The style comes from the preview's current decoration, or is an empty string
                    // when there is none.
                    String style = preview.getCurDecoration() != null ? preview.getCurDecoration().getStyle() : "";
                    model.uploadWatermark(text, style, new Result() {
                        @Override
                        public void success(Object data) {
                            // After an add, the list is reloaded from page 1 instead of the new
                            // item being inserted locally.
                            load();
                        }
                    });
                }).show();
    }

    /** A request's answer: a failure only says so. */
    private abstract class Result implements IGetResultListener {
        /**
         * All requests share this failure path: a toast, with no change to the grid or the edit
         * mode.
         */
        @Override
        public void fial(Object data) {
            ToastUtils.showToast(WaterMarkManageActivity.this, "操作失败，请重试");
        }
    }
}
