/*
 * Shows the device's JPEG and PNG images in a four-column grid grouped by folder, and lets the
 * user pick images to either edit one or crop and upload several. onCreate wires the adapter, the
 * top bar listeners and the arrow animator, then, once storage permission is granted,
 * getAllPhotoInfo scans MediaStore on a pool thread and swaps in new folderPath and folderMap
 * collections. The scan ends by asking the presenter for hot emotions, and its showHot callback
 * loads the all-images folder into the adapter. Picking more than one image runs
 * checkPositionPermission, registLocationListener and handleOneKeyUpload in that order. Each image
 * is then cropped and posted on its own pool task, and handleUploadResponse counts the results
 * under lock until the last one arrives.
 */
package com.brinotia.jb.makeexpression.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.PhotoAlbumAdapter;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.model.bean.FolderBean;
import com.brinotia.jb.makeexpression.model.bean.MediaBean;
import com.brinotia.jb.makeexpression.model.response.UploadTemplateResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.AlbumContract;
import com.brinotia.jb.makeexpression.presenter.AlbumPresenter;
import com.brinotia.jb.makeexpression.ui.widget.PhotoAlbumActioinBar;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.location.LocationHelper;
import common.support.location.LocationListener;
import common.support.location.bean.Location;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Registered for routing under /expression/emotion/album, and serves as the AlbumContract view so
 * AlbumPresenter can call showHot back.
 */
@Route(path = "/expression/emotion/album")
public class AlbumActivity extends AppCompatActivity implements AlbumContract.View {
    private static final Logger logger = Logger.getLogger(AlbumActivity.class.getSimpleName());
    /**
     * Key of the folder that holds every scanned image; getAllPhoto adds it before any parent
     * folder, so it is the first entry of folderPath whenever at least one image exists.
     */
    public static final String ALL_IMAGE_PATH = "";
    public static final int MAX_AMOUNT = 10;
    private static final int PERMISSION_STORAGE = 300;//申请读写权限
    private static final int REQUEST_LOCATION = 301;//请求地理位置信息读取权限
    private GridLayoutManager gridLayoutManager;
    /**
     * Both collections are replaced as a whole at the end of getAllPhoto on a pool thread rather
     * than filled in place, so main-thread readers such as getFolderList and update see either the
     * previous or the finished data; folderPath keeps folder keys in first-seen order.
     */
    public volatile List<String> folderPath = new ArrayList<>();
    public volatile Map<String, FolderBean> folderMap = new HashMap<>();
    private PhotoAlbumAdapter photoAlbumAdapter;
    private PhotoAlbumActioinBar topbar;
    private RecyclerView recyclerView;
    private AlbumPopupWindow popupWindow;
    private ObjectAnimator animator;
    private AlbumPresenter presenter;
    private Location lastLocation;
    private View loading;
    /**
     * Guards consume and success, which several upload callbacks update from different threads.
     */
    private final Object lock = new Object();
    /**
     * consume holds the number of uploads still outstanding and success the number that succeeded;
     * handle marks that a one-key upload batch has already started since the last onResume.
     */
    private int consume = 0;
    private int success = 0;
    private boolean handle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_photo_album);
        presenter = new AlbumPresenter((AlbumContract.View) this);
        // -1 when the caller passed no origin; the value is handed to the adapter and forwarded to
        // the capture and editor screens.
        final int from = getIntent().getIntExtra("fromInt", -1);

        topbar = (PhotoAlbumActioinBar) findViewById(R.id.topbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        loading = findViewById(R.id.loading);

        if (recyclerView.getAdapter() == null) {
            photoAlbumAdapter = new PhotoAlbumAdapter();
            recyclerView.setAdapter(photoAlbumAdapter);
        }
        photoAlbumAdapter.setFrom(from);
        photoAlbumAdapter.setOnItemClickListener(new PhotoAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position -1 is the capture tile, which opens CaptureActivity instead of
                // selecting an image.
                if (position == -1) {
                    Intent intent = new Intent(AlbumActivity.this, CaptureActivity.class);
                    intent.putExtra("fromInt", from);
                    startActivity(intent);
                    CountUtil.doClick(27, 978);
                    MonitorHelper.showCaptureActivity(1);
                } else {
                    CountUtil.doClick(27, 979);
                }
            }
        });
        if (recyclerView.getLayoutManager() == null) {
            // Four columns; showHot's span lookup relies on this count to let hot-emotion rows
            // fill a whole line.
            gridLayoutManager = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        recyclerView.addItemDecoration(new PhotoAlbumDecoration());

        topbar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
                CountUtil.doClick(27, 977);
            }
        });

        topbar.setOnTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The popup is built on the first title tap, using the grid's measured size at
                // that moment, and reused afterwards.
                if (popupWindow == null) {
                    popupWindow = new AlbumPopupWindow(AlbumActivity.this, recyclerView.getWidth(), recyclerView.getHeight());
                    popupWindow.setOnItemClickListener(new AlbumPopupWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, FolderBean bean) {
                            photoAlbumAdapter.clearSelectIndex();
                            popupWindow.dismiss();
                            update(bean.getPath());
                            if (!animator.isRunning()) {
                                startAnimator();
                            }
                        }
                    });
                }
                // Taps during the rotation are ignored, so the open or closed state read from the
                // angle below stays in step with the popup.
                if (animator.isRunning()) {
                    return;
                }
                float startAnimator = startAnimator();

                //动画结束前的角度
                int round = Math.round(startAnimator);
                // Each tap adds 180 degrees, so even half-turns mean closed: starting at 0 gives
                // 0/180 = 0, even, so the popup opens; at 180 it gives 1, odd, so it closes; at
                // 360 it gives 2 and it opens again.
                round = round / 180;
                boolean isShow = round % 2 == 0;
                if (isShow) {
                    popupWindow.showAsDropDown(topbar);
                    // The folder list is rebuilt from folderPath and folderMap on every opening,
                    // so it picks up a scan that finished after the popup was created.
                    popupWindow.setData(getFolderList());
                } else {
                    popupWindow.dismiss();
                }
                CountUtil.doClick(27, 981);
            }
        });

        topbar.setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One selected image goes to the editor, with its file path parsed as a Uri. More
                // than one are uploaded at once (the one-key upload, after the location
                // permission) and uploadType 1 is reported.
                if (!photoAlbumAdapter.isSelected()) {
                    ToastUtils.showToast(AlbumActivity.this, "请选择一张制作图片");
                    return;
                }
                List<MediaBean> selectData = photoAlbumAdapter.getSelectData();
                int uploadType = 0;
                if (selectData.size() == 1) {//选择了一张图片就去图片编辑页面
                    MediaBean mediaBean = selectData.get(0);
                    Intent intent = new Intent(getApplicationContext(), ExpressionMakeActivity.class);
                    intent.putExtra("imageFile", Uri.parse(mediaBean.path));
                    intent.putExtra("from", AlbumActivity.class.getName());
                    intent.putExtra("fromInt", from);
                    startActivity(intent);
                } else {
                    logger.info("upload image");
                    uploadType = 1;
                    // The upload itself starts only after location permission is settled and a
                    // location attempt returns; a refused location permission starts no upload.
                    checkPositionPermission();
                }
                MonitorHelper.clickAlbumNext(uploadType, selectData.size());
            }
        });

        initAnimator();
        // A refusal is handled in onRequestPermissionsResult, which closes the activity because
        // the grid has nothing to show without storage access.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getAllPhotoInfo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting handle allows a new one-key upload after the user comes back; clearing the
        // selection means the grid is empty of picks when returning from the editor or manage
        // screen.
        handle = false;
        if (photoAlbumAdapter != null) {
            photoAlbumAdapter.clearSelectIndex();
        }
    }

    /**
     * Collects only the location permissions not yet granted, requests those, and goes straight to
     * registLocationListener when none are missing.
     */
    private void checkPositionPermission() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissions.size() > 0) {
            String[] p = new String[permissions.size()];
            permissions.toArray(p);
            ActivityCompat.requestPermissions(this, p, REQUEST_LOCATION);
        } else {
            registLocationListener();
        }
    }

    private LocationHelper locationHelper;

    private void registLocationListener() {

        // A location from an earlier attempt is reused; otherwise the listener calls
        // handleOneKeyUpload on every callback, including null ones, so the batch still starts
        // without a fix and then simply carries no lat or lon.
        if (lastLocation == null) {
            locationHelper = new LocationHelper(this);
            locationHelper.setLocationListener(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    logger.info(String.format("location = %s", location));
                    if (location != null) {
                        lastLocation = location;
                        // Updates stop once a real fix is stored; the handle flag in
                        // handleOneKeyUpload makes only the first callback start a batch.
                        locationHelper.stopLocation();
                    }
                    handleOneKeyUpload();
                }
            });
            locationHelper.stopLocation();
            locationHelper.startLocation();
        } else {
            handleOneKeyUpload();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationHelper != null) {
            // Location updates stop when the screen is no longer visible, and onDestroy releases
            // the helper.
            locationHelper.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.release();
        }
    }

    private void handleOneKeyUpload() {
        // Several location callbacks or taps can arrive, and this flag lets only the first start a
        // batch until onResume clears it; it is set before the empty check, so an empty selection
        // also blocks another run.
        if (handle) {
            return;
        }
        handle = true;
        //一键上传图片
        List<MediaBean> beans = photoAlbumAdapter.getSelectData();
        if (beans.size() == 0) {
            return;
        }
        // consume starts at the number of selected images; each task reports back through
        // handleUploadResponse after a failed decode or after the upload's success or failure
        // callback.
        consume = beans.size();
        success = 0;
        loading.setVisibility(View.VISIBLE);
        for (final MediaBean item : beans) {
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                @Override
                public void run() {
                    String path = item.path;
                    // Get the dimensions of the bitmap
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // The first pass reads only the image's width and height; no pixels are
                    // decoded and the returned bitmap is null.
                    bmOptions.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
                    int outHeight = bmOptions.outHeight;
                    int outWidth = bmOptions.outWidth;
                    // Determine how much to scale down the image
                    bmOptions.inJustDecodeBounds = false;

                    // The scale factor is inTargetDensity / inDensity, that is 600 over the
                    // shorter side, so the shorter side decodes to about 600 pixels: a 3000 by
                    // 4000 image uses inDensity 3000, a factor of 0.2, and decodes to 600 by 800.
                    if (outHeight * 600 > outWidth * 600) {
                        bmOptions.inTargetDensity = 600;
                        bmOptions.inDensity = outWidth;
                    } else {
                        bmOptions.inTargetDensity = 600;
                        bmOptions.inDensity = outHeight;
                    }

                    bitmap = BitmapFactory.decodeFile(path, bmOptions);
                    // An unreadable file counts as a failed upload, so the batch can still
                    // complete.
                    if (bitmap == null) {
                        handleUploadResponse(false);
                        return;
                    }
                    logger.info(String.format("%s,%s", bitmap.getHeight(), bitmap.getWidth()));
                    // Takes a centered square whose side is the shorter edge; p2 is the x offset
                    // and p1 the y offset, each half the difference. For 600 by 800, size is 600,
                    // p1 is 100 and p2 is 0, so rows 100 to 699 are kept.
                    int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    int p1 = 0;
                    int p2 = 0;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        float v = bitmap.getWidth() - bitmap.getHeight();
                        v *= 0.5f;
                        p2 = Math.round(v);
                    } else {
                        float v = bitmap.getHeight() - bitmap.getWidth();
                        v *= 0.5f;
                        p1 = Math.round(v);
                    }
                    final Bitmap newBitmap = Bitmap.createBitmap(bitmap, p2, p1, size, size);
                    // The square is saved into the expression directory, and that saved file is
                    // what is posted as the single entry of imgFiles.
                    String targetPath = MediaUtil.saveTargetImage(newBitmap, item.path, MediaUtil.getExpressionDirectory(AlbumActivity.this));
                    logger.info(String.format("targetPath = %s", targetPath));
                    List<File> files = new ArrayList<>();
                    files.add(new File(targetPath));
                    CQRequestTool.postUserExpressionTemplate(AlbumActivity.this, "imgFiles",
                            files, "", UploadTemplateResponse.class, new NetUtils.OnPostNetDataListener() {
                                @Override
                                public HashMap<String, Object> onParams(HashMap<String, Object> maps) {
                                    // Each upload carries the current watermark text when there is
                                    // one, plus lat and lon when a location fix exists.
                                    WatermarkData watermark = WatermarkManager.getInstance().getCurrentWatermark(AlbumActivity.this);
                                    if (watermark != null) {
                                        maps.put("watermarkTag", watermark.getWatermarkText());
                                    }
                                    if (lastLocation != null) {
                                        maps.put("lat", lastLocation.latitude);
                                        maps.put("lon", lastLocation.longitude);
                                    }
                                    return maps;
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    logger.info("success");
                                    handleResponse(true);
                                }

                                @Override
                                public void onFail(int postCode, String msg, Object data) {
                                    logger.info("failure");
                                    handleResponse(false);
                                }

                                private void handleResponse(boolean isSuccess) {
                                    handleUploadResponse(isSuccess);
                                }
                            });
                }
            });
        }
    }

    private void handleUploadResponse(boolean isSuccess) {
        // The decrement and the success count run under lock because tasks and network callbacks
        // finish on different threads.
        synchronized (lock) {
            consume--;
            if (isSuccess) {
                success++;
            }
        }
        // After the last result, the main looper waits one second, then hides the loading view,
        // opens the manage screen by its action string and reports the success count. For three
        // images with one failure, consume goes from 3 to 0 and the message shows 2.
        if (consume == 0) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Intent intent = new Intent("com.brinotia.jb.makeexpression.ui.ExpressionMakeManageActivity");
                    // The flag lets the screen be started as a new task from this context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ToastUtils.showSafeToast(AlbumActivity.this, String.format("已新增%s张表情，快去试试打字联想发表情吧", success));
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logger.info(String.format("onRequestPermissionsResult = %s,%s,%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));
        switch (requestCode) {
            // Only the first grant result is read, so when both location permissions are
            // requested, the first one in the request decides.
            case PERMISSION_STORAGE:
                //如果取消，则grantResults为空数组
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getAllPhotoInfo();
                } else {
                    ToastUtils.showToast(this, "请在系统设置中打开内存读取权限");
                    finish();
                }
                break;
            case REQUEST_LOCATION:
                //如果取消，则grantResults为空数组
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registLocationListener();
                }
                break;
        }
    }

    /**
     * 开始旋转动画
     *
     * @return 动画执行前的旋转角度
     */
    private float startAnimator() {
        // The arrow turns 180 degrees from wherever it is now, and the angle before the turn is
        // returned so the caller can tell whether the popup was closed or open.
        float rotation = topbar.getArrowIcon().getRotation();
        animator.setFloatValues(rotation, rotation + 180);
        animator.start();
        return rotation;
    }

    /**
     * Folders come back in the order they were first met while scanning: the all-images folder
     * first, then parent folders by their newest modified image.
     */
    private List<FolderBean> getFolderList() {
        List<FolderBean> list = new ArrayList<>();
        for (String s : folderPath) {
            list.add(folderMap.get(s));
        }
        return list;
    }

    /**
     * 设置旋转动画
     */
    private void initAnimator() {
        // The 0 to 180 range is only a starting value; startAnimator replaces it before every run.
        animator = ObjectAnimator.ofFloat(topbar.getArrowIcon(), "rotation", 0, 180);
        animator.setDuration(300);
    }

    // 读取所有的SD卡图片
    private void getAllPhotoInfo() {

        // The MediaStore query and the per-file existence checks run on a pool thread instead of
        // the main thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                logger.info("run getAllPhoto");
                getAllPhoto();
            }
        });
    }

    /**
     * Rows arrive newest-modified first and only for JPEG and PNG; rows whose file is missing on
     * disk are skipped. Each image is added to the all-images folder and to its parent folder, and
     * the first image seen becomes the folder's icon, so each icon is that folder's newest image.
     * With a null cursor, empty collections are published and hot emotions are still requested. An
     * exception is only printed, and the presenter is then not asked.
     */
    public void getAllPhoto() {
        try {
            // These locals shadow the fields so the scan can build complete collections off the
            // main thread and publish them in one step at the end.
            List<String> folderPath = new ArrayList<>();
            Map<String, FolderBean> folderMap = new HashMap<>();
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor mCursor = getContentResolver().query(mImageUri, projection,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?"
                    , new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            logger.info(String.format("mCursor = %s", mCursor));
            if (mCursor != null) {
                logger.info("mCursor != null");
                while (mCursor.moveToNext()) {
                    //getColumnIndex(DATA)获取图片地址
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (!new File(path).exists()) {
                        continue;
                    }
                    // Size is kept in whole kilobytes by integer division: 2560 bytes gives 2.
                    int size = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) / 1024;
                    String displayName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    int orientation = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.path = path;
                    mediaBean.displayName = displayName;
                    mediaBean.orientation = orientation;
                    mediaBean.size = size;

                    if (!folderMap.containsKey(ALL_IMAGE_PATH)) {
                        //表示全部图片
                        FolderBean folderBean = new FolderBean();
                        folderBean.setPath(ALL_IMAGE_PATH);
                        folderBean.setIconPath(path);
                        folderBean.setTitle("全部图片");
                        folderMap.put(ALL_IMAGE_PATH, folderBean);
                        folderPath.add(ALL_IMAGE_PATH);
                    }

                    File parentFile = new File(path).getParentFile();
                    String parentPath;
                    String parentName;
                    // A path with no parent directory is grouped under "/" with a fallback title.
                    if (parentFile != null) {
                        parentPath = parentFile.getAbsolutePath();
                        parentName = parentFile.getName();
                    } else {
                        parentPath = "/";
                        parentName = "其他";
                    }
                    if (!folderMap.containsKey(parentPath)) {
                        FolderBean folderBean = new FolderBean();
                        folderBean.setPath(parentPath);
                        folderBean.setIconPath(path);
                        folderBean.setTitle(parentName);
                        folderMap.put(parentPath, folderBean);
                        folderPath.add(parentPath);
                    }
                    FolderBean folderBean0 = folderMap.get(ALL_IMAGE_PATH);
                    FolderBean folderBean1 = folderMap.get(parentPath);
                    folderBean0.add(mediaBean);
                    folderBean1.add(mediaBean);
                }
                mCursor.close();
            } else {
                logger.info("mCursor == null");
            }
            // The fields are swapped only after the cursor is fully read, and hot emotions are
            // requested only after that.
            this.folderPath = folderPath;
            this.folderMap = folderMap;
            for (String s : folderPath) {
                logger.info(String.format("path = %s", s));
            }
            for (String key : folderMap.keySet()) {
                FolderBean bean = folderMap.get(key);
                logger.info(String.format("key = %s, obj size = %s", key, bean.size()));
            }
            presenter.requestHot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHot(List<EmotionBean> emotionBeans) {
        // When hot emotions exist, items of view type 3 span all four columns while photos take
        // one; with a null list, only the all-images folder is loaded.
        if (emotionBeans != null) {
            // 设置表情图片跨四列
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    if (recyclerView.getAdapter().getItemViewType(i) == 3) {
                        return 4;
                    }
                    return 1;
                }
            });
            photoAlbumAdapter.setHotEmotion(emotionBeans);
        }

        update(ALL_IMAGE_PATH);
    }

    public void update(String path) {
        // An unknown path leaves the grid as it was.
        FolderBean folderBean = folderMap.get(path);
        if (folderBean != null) {
            photoAlbumAdapter.setData(folderBean.getMediaList());
        }
    }
}
