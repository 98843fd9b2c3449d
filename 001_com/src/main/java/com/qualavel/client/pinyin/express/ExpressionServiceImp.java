/*
 * Runs the expression search bar and meme sending for the keyboard. The bar is built once on the
 * first initExpressionContainer call, and its visibility follows the express-mode flag. Searching
 * reads the editor's text through the service's wrapper connection. Sending downloads the file on
 * a worker thread and posts the share back to the main thread. isFullScreen ties
 * changeFullScreenHeight to restoreHeight, so the bar's height is only put back after it was
 * stretched.
 */
package com.qualavel.client.pinyin.express;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.KeyBoardContext;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The expression part of the keyboard. Express mode shows a search bar above the keys: what is
 * typed is the search word, and Enter shows the memes of that word in the expression strip. A
 * picked meme is downloaded and handed to the chat app as an image (share intent to the app the
 * keyboard types into).
 */
public class ExpressionServiceImp implements ExpressionServiceInterface {

    private static final String TAG = "ExpressionService";

    private PinyinIME pinyinIME;
    private LinearLayout container;
    private TextView tvSearch;
    private boolean isExpressMode;
    private boolean isFullScreen;
    /**
     * Results of the download come back here, because toasts and starting activities are done on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View initExpressionContainer(PinyinIME ime) {
        this.pinyinIME = ime;
        // Built only once; later calls reuse the views but still update pinyinIME, which the close
        // button and the searches read.
        if (container == null) {
            container = new LinearLayout(ime);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setBackgroundColor(Color.parseColor("#F5F5F5"));
            // 10 dp turned into pixels, e.g. 30 px at density 3; the bar's 44 dp height is worked
            // out the same way below.
            int padding = (int) (10 * ime.getResources().getDisplayMetrics().density);
            container.setPadding(padding, 0, padding, 0);
            tvSearch = new TextView(ime);
            tvSearch.setTextColor(Color.parseColor("#999999"));
            tvSearch.setTextSize(14);
            tvSearch.setText("输入文字，回车搜索表情");
            // A width of 0 with weight 1 gives the hint all the width the cancel label leaves
            // over.
            container.addView(tvSearch, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView close = new TextView(ime);
            close.setText("取消");
            close.setTextSize(14);
            close.setTextColor(Color.parseColor("#333333"));
            close.setOnClickListener(v -> {
                if (pinyinIME != null) {
                    pinyinIME.showSearchContainer();
                }
            });
            container.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // restoreHeight puts back this same 44 dp, so the two values must be changed together.
            int height = (int) (44 * ime.getResources().getDisplayMetrics().density);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return container;
    }

    @Override
    public View getExpressionContainer() {
        return container;
    }

    /**
     * The search bar takes the height of the screen above the keys, so the keyboard window covers
     * the screen while a pop is over it; hideInputView gives the bar its own height back.
     */
    @Override
    public void changeFullScreenHeight() {
        if (container == null || pinyinIME == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Set so that restoreHeight acts only after this stretch really happened; an early return
        // above leaves the flag untouched.
        isFullScreen = true;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(lp);
    }

    @Override
    public boolean shouldSearchCorpus() {
        if (!isExpressMode || pinyinIME == null) {
            return false;
        }
        // True only in express mode with text that is not blank after trimming.
        return !TextUtils.isEmpty(currentText());
    }

    /**
     * Shows the memes of the typed text in the expression strip.
     */
    @Override
    public void actionExpressSearch() {
        if (pinyinIME == null) {
            return;
        }
        // Text of only spaces trims to empty, so no search or report happens for it.
        String word = currentText();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (tvSearch != null) {
            tvSearch.setText(word);
        }
        // The strip is shown first, then the word is handed to hockInput and the search is
        // reported with the word.
        pinyinIME.showEmotionView(false);
        KeyBoardContext.getInstance().hockInput(word);
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        CountUtil.doClick(pinyinIME, 9, 1054, map);
    }

    /**
     * Callers check pinyinIME first; this method dereferences it without a check.
     */
    private String currentText() {
        InputConnection ic = pinyinIME.getWrapperInputConnection();
        if (ic == null) {
            return "";
        }
        String text = InputServiceHelper.getCurrentEditText(ic);
        return text == null ? "" : text.trim();
    }

    @Override
    public boolean getExpressionModel() {
        return isExpressMode;
    }

    @Override
    public void setExpressMode(boolean isExpressMode) {
        this.isExpressMode = isExpressMode;
        if (container != null) {
            // GONE rather than INVISIBLE, so the bar takes no space outside express mode.
            container.setVisibility(isExpressMode ? View.VISIBLE : View.GONE);
        }
        if (!isExpressMode && tvSearch != null) {
            tvSearch.setText("输入文字，回车搜索表情");
        }
    }

    /**
     * The keyboard was shown again: it starts out of express mode.
     */
    @Override
    public void setFirstShow() {
        // Same as hideInputView: leaving express mode also undoes any full-screen height.
        setExpressMode(false);
        restoreHeight();
    }

    @Override
    public void hideInputView() {
        setExpressMode(false);
        restoreHeight();
    }

    private void restoreHeight() {
        // Does nothing unless changeFullScreenHeight ran since the last restore.
        if (!isFullScreen || container == null || pinyinIME == null) {
            return;
        }
        isFullScreen = false;
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp != null) {
            lp.height = (int) (44 * pinyinIME.getResources().getDisplayMetrics().density);
            container.setLayoutParams(lp);
        }
    }

    @Override
    public void clearData() {
        KeyBoardContext.getInstance().setEmotionItemClicked(false);
        if (tvSearch != null) {
            tvSearch.setText("输入文字，回车搜索表情");
        }
    }

    /**
     * Reports that the expression page closed (type: 3 the keyboard hid).
     */
    @Override
    public void hideContainerTrack(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // Unlike doClick in the search, this report passes no context.
        CountUtil.doClose(9, 1055, map);
    }

    /**
     * Downloads the meme (the gif when it moves) and shares it as an image with the app the
     * keyboard types into.
     */
    @Override
    public void sendExpression(PinyinIME ime, IMEExpressionData data, int type) {
        if (ime == null || data == null) {
            return;
        }
        // The gif address is used only when isGif is "1" and gifUrl is non-empty; in every other
        // case url is used.
        final String url = "1".equals(data.isGif) && !TextUtils.isEmpty(data.gifUrl) ? data.gifUrl : data.url;
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(ime, "表情地址为空");
            return;
        }
        EditorInfo info = ime.getCurrentInputEditorInfo();
        // The target app is read now, on the main thread, since the editor may change before the
        // download ends.
        final String targetPackage = info == null ? null : info.packageName;
        final Context app = ime.getApplicationContext();
        // Doubles as the cache key: imgId "123" with isGif "1" gives "123.gif", so the same meme
        // is fetched only once.
        final String name = (TextUtils.isEmpty(data.imgId) ? String.valueOf(url.hashCode()) : data.imgId)
                + ("1".equals(data.isGif) ? ".gif" : ".jpg");
        // The network call runs off the main thread, where Android forbids it.
        new Thread(() -> {
            File file = download(app, url, name);
            mainHandler.post(() -> {
                if (file == null) {
                    ToastUtils.showToast(app, "表情发送失败");
                    return;
                }
                shareImage(app, file, targetPackage);
            });
        }, "expression-send").start();
    }

    private File download(Context context, String url, String name) {
        // Falls back to the internal cache when external storage is not available.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(new File(dir, "expression"), name);
        // A cached file that is not empty is returned without touching the network.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        file.getParentFile().mkdirs();
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A failed HTTP status or a missing body yields null, which the caller turns into a
            // failure toast.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            response.close();
            return file;
        } catch (Exception e) {
            Logger.e(TAG, "download " + url + ": " + e.getMessage());
            // A half-written file is deleted; kept, it would have passed the length check above
            // next time and been sent truncated.
            file.delete();
            return null;
        }
    }

    private void shareImage(Context context, File file, String targetPackage) {
        Uri uri;
        try {
            // The authority is the package name plus ".fileprovider"; if the file is not under
            // that provider's paths, IllegalArgumentException leads to a plain file Uri instead.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().endsWith(".gif") ? "image/gif" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // NEW_TASK is needed when starting from a non-activity context; the read grant lets the
        // receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The share is aimed at the app being typed into, unless that app is unknown or is this
        // keyboard's own package.
        if (!TextUtils.isEmpty(targetPackage) && !targetPackage.equals(context.getPackageName())) {
            intent.setPackage(targetPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent chooser = Intent.createChooser(intent, "发送表情");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(chooser);
            } catch (ActivityNotFoundException e2) {
                ToastUtils.showToast(context, "没有可以发送表情的应用");
            }
        }
    }
}
