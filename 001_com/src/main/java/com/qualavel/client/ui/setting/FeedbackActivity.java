package com.qualavel.client.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okserver.OkDownload;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualavel.client.R;
import com.qualavel.client.model.FeedbackImgItem;
import com.qualavel.client.model.response.OssData;
import com.qualavel.client.tools.LoadImageUtils;
import com.qualavel.client.tools.SugarTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import common.support.base.BaseActivity;
import common.support.model.BaseResponse;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.ConstantKeys;
import common.support.utils.FileUtils;
import common.support.utils.KeyBoardUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;
import common.support.utils.UserUtils;

/**
 * Feedback form with text, a contact field and a horizontal row of picked images. Images are
 * copied into the download folder and uploaded to OSS. The resulting URLs are sent along with the
 * text.
 */
@Route(path = ConstantKeys.ACITIVTY_FEEDBACK)
public class FeedbackActivity extends BaseActivity {

    private final static int REQUEST_SELECT_IMAGE = 1000;
    /**
     * Thumbnails are sized so that LIMIT of them fit across the screen.
     */
    private final int LIMIT = 3;
    private EditText edi;
    private TextView numTv;
    private TextView doCommit;
    private EditText qqEdi;
    private TextView qqTv;
    private SimpleDraweeView doAdd;
    private RecyclerView recyclerView;
    private TextView leftIcon;
    private TextView titleTv;
    private ScrollView rootLayout;
    private RelativeLayout progressBar;
    private String content = "";
    private String connectStr;
    private FeedbackListAdapter adapter;
    private String remark;
    private boolean justFinish = false;
    private ParameterConfig parameterConfig;
    /**
     * Adapter index that the next picked image will fill. It is set before the picker opens and
     * read back in dealAlbum.
     */
    private int currentDealPosition = 0; // 当前正在处理的位置
    /**
     * Number of uploads in flight for this submit. Feedback is sent once serverFileUrls reaches
     * this count.
     */
    private int toUploadFileSize = 0;
    private ArrayList<String> serverFileUrls = new ArrayList<>();
    private String imgPath;

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        setTitleText("意见反馈");
        leftIcon = (TextView) findViewById(R.id.leftIcon);
        titleTv = (TextView) findViewById(R.id.titleTv);
        edi = findViewById(R.id.edi);
        numTv = findViewById(R.id.numTv);
        doCommit = findViewById(R.id.doCommit);
        qqEdi = findViewById(R.id.qqEdi);
        qqTv = findViewById(R.id.qqTv);
        doAdd = findViewById(R.id.doAdd);
        recyclerView = findViewById(R.id.recyclerView);
        rootLayout = findViewById(R.id.rootLayout);
        progressBar = findViewById(R.id.progressBar);
        qqTv.setOnClickListener(this);
        doCommit.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edi, FeedbackActivity.this);
                KeyBoardUtils.closeKeybord(qqEdi, FeedbackActivity.this);
            }
        });
        // Thumbnail side is (screen width - 46dp) / 3, using integer division. For example, a
        // 1080px screen at 3x density gives (1080 - 138) / 3 = 314px.
        adapter = new FeedbackListAdapter((UIUtils.getWidth() - UIUtils.dipToPx(46)) / LIMIT);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentDealPosition = position;
                selectPhoto();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.doDelete) {
                    FeedbackActivity.this.adapter.getData().remove(position);
                    FeedbackActivity.this.adapter.notifyItemRemoved(position);
                    // Only image items can be deleted, so the list is never empty here. If the row
                    // was full with no "add" placeholder, one is re-added at the end.
                    if (!FeedbackActivity.this.adapter.getItem(FeedbackActivity.this.adapter.getItemCount() - 1).isAdd()) {
                        initAdd();
                        FeedbackActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        edi.requestFocus();
        // The filter is built with 1000, while the counter shows half of getCharLength against
        // 500. For example, a length of 240 shows "120/500".
        InputFilter[] filters = {StringUtils.getFilter(1000)};
        this.edi.setFilters(filters);
        edi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = edi.getText().toString();
                numTv.setText(StringUtils.getCharLength(content) / 2 + "/500");
                // Submit is enabled only when both the content and the contact are non-empty.
                checkCommit();
            }
        });
        qqEdi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The contact is trimmed, so whitespace alone does not count as filled in. The
                // content is not trimmed.
                connectStr = qqEdi.getText().toString().trim();
                checkCommit();
            }
        });
        LoadImageUtils.showImg("res:///2131361830", "", doAdd);
        initConnect();
        // Extras are optional. remark is sent with the feedback only when it is non-empty.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                justFinish = bundle.getBoolean("justFinish");
                remark = bundle.getString("remark");
            }
        }
        // Start with one "add" placeholder so the row has a tappable slot. New placeholders are
        // always appended at the end.
        initAdd();
    }

    @Override
    protected void initData() {
        // Config may be null. Then the QQ group number stays unset and tapping it does nothing.
        parameterConfig = ConfigUtils.getConfig();
        if (parameterConfig != null) {
            qqTv.setText(parameterConfig.qqGroupNum);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAdd() {
        FeedbackImgItem imgItem = new FeedbackImgItem();
        imgItem.setAdd(true);
        adapter.addData(imgItem);
    }

    private void checkCommit() {
        if (!StringUtils.isEmpty(content) && !StringUtils.isEmpty(connectStr)) {
            doCommit.setEnabled(true);
        } else {
            doCommit.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.doCommit://提交
                progressBar.setVisibility(View.VISIBLE);
                // More than one item means at least one picked image exists, since a lone item is
                // the placeholder.
                if (adapter.getItemCount() > 1) {
                    upload();
                } else {
                    doFeedback("");
                }
                break;
            case R.id.doAdd:
                selectPhoto();
                break;
            case R.id.qqTv:
                if (parameterConfig != null) {
                    joinQQGroup(parameterConfig.qqGroupKey);
                }
                break;
            default:
                break;
        }
    }

    private void selectPhoto() {
        // Each pick gets a fresh random path in the download folder. An empty file is created
        // there and passed as the picker's "output". IOException is ignored.
        imgPath = OkDownload.getInstance().getFolder() + "/" + UUID.randomUUID().toString();
        File imgFile = new File(imgPath);
        if (imgFile.exists()) {
            imgFile.delete();
            try {
                imgFile.createNewFile();
            } catch (IOException e) {
            }
        } else {
            try {
                imgFile.createNewFile();
            } catch (IOException e) {
            }
        }
        Intent getAlbum;
        // API 21 and above use ACTION_GET_CONTENT; older versions use ACTION_PICK.
        if (Build.VERSION.SDK_INT > 20) {
            getAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);

        } else {
            getAlbum = new Intent(Intent.ACTION_PICK, null);

        }
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        getAlbum.putExtra("output", Uri.fromFile(imgFile));
        startActivityForResult(getAlbum, REQUEST_SELECT_IMAGE);
    }

    /**
     * serverPicUrl is a comma-joined URL list, or "" when there are no images. The "url" param is
     * sent only when it is non-empty.
     */
    private void doFeedback(final String serverPicUrl) {
        showProDialogCancel();
        CQRequestTool.feedback(this, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, String> onParams(HashMap params) {
                params.put("content", content);
                if (!StringUtils.isEmpty(serverPicUrl)) {
                    params.put("url", serverPicUrl);
                }
                params.put("contact", connectStr);
                if (!StringUtils.isEmpty(remark)) {
                    params.put("remark", remark);
                }
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                progressBar.setVisibility(View.GONE);
                disProDialog();
                // The toast appears only for a non-null result, but the screen closes 100 ms later
                // either way.
                if ((BaseResponse) result != null) {
                    ToastUtils.showCustomToast(FeedbackActivity.this, "提交成功");
                }
                leftIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }

            @Override
            public void onFail(int status, String msg, Object result) {
                // On failure the screen stays open and shows the server message, so submit can be
                // tried again.
                progressBar.setVisibility(View.GONE);
                disProDialog();
                ToastUtils.showCustomToast(FeedbackActivity.this, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the image-pick request is handled. A cancelled pick leaves the slot unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGE) {
            String fileFromAlbum = FileUtils.getPath(this, data.getData());
            Logger.e("图片路径：" + fileFromAlbum);
            File fileFromLocal = new File(fileFromAlbum);
            if (fileFromLocal == null) {
                ToastUtils.showCustomToast(FeedbackActivity.this, "获取失败");
                return;
            }
            // The copy is named after the source file. A file already present under that name is
            // reused without copying again.
            File savePath = new File(OkDownload.getInstance().getFolder() + "/" + fileFromLocal.getName());
            if (savePath.exists()) {
                Logger.e("待上传文件地址：" + savePath.getPath());
                dealAlbum(savePath);
            } else {
                doCopy(fileFromAlbum, savePath);
            }

        }
    }


    /**
     * The copy runs off the main thread; dealAlbum runs in the finish callback. If the task
     * reports an error, a toast is shown and the slot is left unchanged.
     */
    private void doCopy(String fileFromAlbum, File savePath) {
        SugarTask.with(this)
                .assign(new SugarTask.TaskDescription() {
                    @Override
                    public Object onBackground() {
                        try {
                            // A createNewFile failure is only logged; the copy is still attempted.
                            savePath.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtils.copyFile(fileFromAlbum, savePath.getPath());
                        return savePath;
                    }
                }).finish(new SugarTask.FinishListener() {
            @Override
            public void onFinish(@Nullable Object result) {
                final File file = (File) result;
                dealAlbum(file);
            }
        }).broken(new SugarTask.BrokenListener() {
            @Override
            public void onBroken(@NonNull Exception e) {
                ToastUtils.showCustomToast(FeedbackActivity.this, "获取失败");
            }
        }).execute();

    }

    /**
     * Turns the slot at currentDealPosition into an image item. A new placeholder is appended
     * unless this was index 2 or the last item is still a placeholder.
     */
    private void dealAlbum(File fileFromLocal) {
        FeedbackImgItem imgItem = adapter.getItem(currentDealPosition);
        imgItem.setAdd(false);
        imgItem.setFile(fileFromLocal);
        imgItem.setUrl("file://" + fileFromLocal.getPath());
        adapter.notifyItemChanged(currentDealPosition);
        if (currentDealPosition != 2 && !adapter.getItem(adapter.getItemCount() - 1).isAdd()) {
            initAdd();
        }
        Logger.e("待上传文件地址：" + fileFromLocal.getPath());
    }

    /**
     * Collects the files of all non-placeholder items and starts one upload each, all at once.
     */
    private void upload() {
        showProDialogCancel();
        ArrayList<File> toUploadList = new ArrayList<>();
        for (FeedbackImgItem item : adapter.getData()) {
            if (!item.isAdd()) {
                toUploadList.add(item.getFile());
            }
        }
        if (toUploadList != null && toUploadList.size() > 0) {
            toUploadFileSize = toUploadList.size();
            // Cleared so URLs from an earlier submit do not count toward this one.
            serverFileUrls.clear();
            for (File file : toUploadList) {
                doUpload(null, file, null);
            }
        }
    }

    /**
     * Uploads one file to the OSS bucket as "feedback/" + MD5 of a random name. A new OSSClient is
     * created per call, and requests are signed through UserUtils.
     */
    private <T> void doUpload(OssData ossData, final File file, final Class<T> tClass) {
        String endpoint = UserUtils.getOssEndpoint();
        // The extension is the text after the last '.'. With no dot, lastIndexOf gives -1, so the
        // whole name is used. For example, "a.jpg" becomes "<uuid>.jpg".
        String fileName = UUID.randomUUID() + "." + file.getName().substring(file.getName().lastIndexOf(".") + 1);
        PutObjectRequest put = new PutObjectRequest(UserUtils.getOssBucket(),
                "feedback/" + StringUtils.MD5(fileName), file.getPath());
        // CRC64 is enabled so the SDK checks the uploaded data against a checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.i("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Long arithmetic is used; for example, 512000 of 2048000 bytes logs 25.
                Logger.e("上传进度：" + (int) (currentSize * 100 / totalSize));
            }
        });

        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign(UserUtils.getOssAccessKeyId(), UserUtils.getOssAccessKeySecret(), content);
            }
        };
        final OSS mOss = new OSSClient(FeedbackActivity.this, endpoint, credentialProvider);
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.e("PutObject", "UploadSuccess");
                Logger.e("上传返回：" + JsonUtil.jsonFromObject(result));
                try {
                    // The presigned URL is valid for 1800 s. Only the part before '?' is kept,
                    // which is the object address without the signature query.
                    String url = mOss.presignConstrainedObjectURL(UserUtils.getOssBucket(), "feedback/" + StringUtils.MD5(fileName), 1800);
                    String json = url.substring(0, url.indexOf("?"));
                    Logger.e("上传图片后，服务器存储地址：" + json);
                    // The SDK answers on its worker threads; the list and the views are handled on
                    // the main thread, one answer at a time.
                    runOnUiThread(() -> {
                        serverFileUrls.add(json);
                        // Uploads finish in any order, so URLs are stored in completion order.
                        // Feedback is sent only when every upload has succeeded. After any failure
                        // the count is never reached for this attempt.
                        if (serverFileUrls.size() == toUploadFileSize) {
                            Logger.e("已上传完毕  " + JsonUtil.jsonFromObject(serverFileUrls));
                            StringBuilder builder = new StringBuilder();
                            for (String url1 : serverFileUrls) {
                                builder.append(url1).append(",");
                            }
                            String result1 = builder.toString();
                            // Drops the trailing comma, e.g. "a,b," becomes "a,b". The string is
                            // never empty here because the count is at least 1.
                            result1 = result1.substring(0, result1.length() - 1);
                            doFeedback(result1);
                        }
                    });

                } catch (ClientException e) {
                    // A presign failure is reported the same way as a failed upload.
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        disProDialog();
                        ToastUtils.showCustomToast(FeedbackActivity.this, "上传失败");
                    });
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    disProDialog();
                    ToastUtils.showCustomToast(FeedbackActivity.this, "上传失败");
                });
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    clientExcepion.printStackTrace();
                    clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Logger.e("ErrorCode", serviceException.getErrorCode());
                    Logger.e("RequestId", serviceException.getRequestId());
                    Logger.e("HostId", serviceException.getHostId());
                    Logger.e("RawMessage", serviceException.getRawMessage());
                    serviceException.toString();
                }
            }
        });
    }

    /****************
     *
     * 发起添加群流程。
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // The key is appended to the already-encoded URL in the query. startActivity throws when
        // no app handles the link, and that yields false.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    private void initConnect() {
    }


}
