/*
 * Builds its whole screen in code: a preview filling the free height, a text field wired so that
 * every edit is redrawn on the preview, and a done button. complete() checks the text, stores it
 * as the next default and renders the preview to a file. It then uploads that file with the text
 * through CQRequestTool. When the server answers with a template, openBrowse starts the browse
 * page and finishes this one. The done button stays disabled while an upload runs.
 */
package com.brinotia.jb.makeexpression.make;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.model.response.UploadTemplateResponse;
import com.brinotia.jb.makeexpression.ui.ExpressionBrowseActivity;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseView;
import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The expression maker: the picture (a file "imageFile" picked in the album, or a template's
 * "imageUrl"), a text field whose text is drawn on the picture, and "完成", which saves the picture
 * with its text to the expression folder, uploads it (imgText, and expressionId when the picture is
 * the user's template) and shows it on the browse page as the user's own new expression under the
 * id the server gave it.
 */
public class ExpressionMakeActivity extends AppCompatActivity {
    private ExpressionBrowseView preview;
    private EditText textInput;
    /**
     * 0 when the intent has none; only values above 0 are sent with the upload.
     */
    private long expressionId;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("制作表情");
        Intent intent = getIntent();
        Uri imageFile = intent.getParcelableExtra("imageFile");
        // A picked file wins over a template url when both extras are present.
        String image = imageFile != null ? imageFile.toString() : intent.getStringExtra("imageUrl");
        expressionId = intent.getLongExtra("expressionId", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ExpressionBrowseView(this);
        EmotionBean picture = new EmotionBean();
        picture.setUrl(image);
        preview.setEmotionBean(picture);
        // Height 0 with weight 1 gives the preview whatever height the text field and button
        // leave.
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        textInput = new EditText(this);
        textInput.setHint("输入要配的文字");
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the initial setText below, is drawn onto the preview.
                preview.setText(s.toString());
            }
        });
        // The watcher is added before this text is set, so the prefilled word shows on the picture
        // at once. Without a word in the intent, the last one saved by complete() is used.
        String keyWord = intent.getStringExtra("keyWord");
        if (TextUtils.isEmpty(keyWord)) {
            keyWord = PreferenceUtil.getKeyWord(this);
        }
        textInput.setText(keyWord);
        root.addView(textInput);
        done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> complete());
        root.addView(done);
        setContentView(root);
    }

    private void complete() {
        final String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtils.showToast(this, "请输入文字");
            return;
        }
        // Saved before the upload, so the next maker opens with this text even if the upload
        // fails.
        PreferenceUtil.saveKeyWord(this, text);
        // The file name carries the current time in milliseconds, so each save makes a new file; a
        // null path means the picture could not be written, and nothing is uploaded.
        final String path = MediaUtil.saveTargetImage(MediaUtil.drawView(preview),
                "expression_" + System.currentTimeMillis(), MediaUtil.getExpressionDirectory(this));
        if (path == null) {
            ToastUtils.showToast(this, "保存失败");
            return;
        }
        // Disabled so the same picture is not uploaded twice at once; onFail turns it back on,
        // while success leaves this activity.
        done.setEnabled(false);
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        CQRequestTool.postUserExpressionTemplate(this, "imgFiles", files, "", UploadTemplateResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> maps) {
                        maps.put("imgText", text);
                        // The template id is sent only when one was passed in.
                        if (expressionId > 0) {
                            maps.put("expressionId", expressionId);
                        }
                        WatermarkData watermark = WatermarkManager.getInstance().getCurrentWatermark(ExpressionMakeActivity.this);
                        // watermarkTag is added only when a current watermark exists.
                        if (watermark != null) {
                            maps.put("watermarkTag", watermark.getWatermarkText());
                        }
                        return maps;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        List<EmotionBean> uploaded = ((UploadTemplateResponse) data).getData();
                        // An answer without templates goes through onFail with code 0, so the
                        // button comes back and the failure toast shows.
                        if (uploaded == null || uploaded.isEmpty()) {
                            onFail(0, "上传失败", data);
                            return;
                        }
                        // Only the first template's upload id is used.
                        openBrowse(path, text, uploaded.get(0).getUploadId());
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        done.setEnabled(true);
                        // The server's message is shown when it has one, else a fixed failure
                        // text.
                        ToastUtils.showToast(ExpressionMakeActivity.this, TextUtils.isEmpty(msg) ? "上传失败" : msg);
                    }
                });
    }

    /** The made picture, uploaded as uploadId, on the browse page as the user's own new expression. */
    private void openBrowse(String path, String text, long uploadId) {
        EmotionBean made = new EmotionBean();
        // Points at the saved local file as a file Uri.
        made.setUrl(Uri.fromFile(new File(path)).toString());
        made.setImgName(text);
        made.setImgType(EmotionBean.TYPE_USER_MADE);
        made.setUploadId(uploadId);
        made.setLocal(true);
        Intent browse = new Intent(this, ExpressionBrowseActivity.class);
        // The cast picks the Parcelable overload of putExtra.
        browse.putExtra("emotion", (Parcelable) made);
        // The caller's "from" extra is passed on as "source"; it is null when the caller gave
        // none.
        browse.putExtra("source", getIntent().getStringExtra("from"));
        browse.putExtra(ExpressionBrowseActivity.KEY_BROWSE_FROM, ExpressionBrowseActivity.FROM_EDIT);
        startActivity(browse);
        // Finished so that going back from the browse page skips the maker.
        finish();
    }
}
