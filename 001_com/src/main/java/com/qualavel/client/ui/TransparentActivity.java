/*
 * Acts as an invisible trampoline that turns sticky EventBus events into outside actions: opening
 * a URL, launching another app, or sharing media to PlatformType.WEIXIN or PlatformType.QQ.
 * Because every subscriber is sticky, registering in onCreate delivers any pending event at once
 * on the main thread. Each handler tries its action, removes the sticky event so a later instance
 * does not replay it, and then finishes the activity. The share path also resets the keyboard's
 * emotion-clicked flag and may delay finishing so the share screen can open first. onDestroy
 * releases the shared handler, the share manager and the EventBus registration.
 */
package com.qualavel.client.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fennetec.KeyBoardContext;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;
import com.qualavel.client.R;

import common.support.base.BaseApp;
import common.support.model.event.OpenAppEvent;
import common.support.model.event.OpenUrlEvent;
import common.support.model.event.ShareEvent;
import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;
import common.support.model.event.share.UMWebShareEvent;
import common.support.share.ShareManager;
import common.support.utils.ActivityStack;
import common.support.utils.AppUtils;
import common.support.utils.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/transparent")
public class TransparentActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any one instance: created on the first onCreate and cleared in
     * onDestroy. The delayed finish calls in doShare are posted on their own new Handler
     * instances, so clearing this one does not cancel them.
     */
    private static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        //注册eventbus
        EventBus.getDefault().register(this);
        // Registration comes first, so sticky events that are already posted are handled before
        // the activity stack is cleared below.
        if (handler == null) {
            handler = new Handler();
        }

        ActivityStack.getInstance().finishAll();
    }

    //接收跳转URL事件
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void doOpenUrl(OpenUrlEvent event) {
        try {
            //判断是否有程序可以打开URL地址
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.setData(Uri.parse(event.url));
            // MATCH_DEFAULT_ONLY counts only activities that accept an implicit VIEW intent. When
            // nothing can handle the URI, no activity starts, but the event is still removed and
            // the activity still finishes.
            boolean hasApp = BaseApp.getContext().getPackageManager().queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            if (hasApp) {
                startActivity(browserIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing the sticky event stops its redelivery on the next registration, also when
        // parsing, querying or starting throws.
        EventBus.getDefault().removeStickyEvent(event);
        finish();
    }

    //接收到打开app事件
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void doOpenApp(OpenAppEvent event) {
        // Any failure in opening the app is only logged, so the sticky event is always removed and
        // the activity always finishes.
        try {
            AppUtils.openApp(TransparentActivity.this, event.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().removeStickyEvent(event);
        finish();
    }

    //接收分享事件
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void doShare(ShareEvent event) {
        try {
            if(event!=null) {
                // This branch has no return. After the 3000 ms finish is scheduled, control falls
                // through to the 1000 ms finish below. An event of some other subclass shares
                // nothing, but it still clears the flag and is removed.
                if (event.shareMedia == PlatformType.WEIXIN ) {
                    if (event instanceof UMImageShareEvent) {
                        ShareImageMedia shareObject = ((UMImageShareEvent) event).shareObject;
                        ShareManager.getInstance().doShare(this, (((UMImageShareEvent) event).shareObject), event.shareMedia);
                    } else if (event instanceof UMEmojiShareEvent) {
                        ShareManager.getInstance().doShare(this, (((UMEmojiShareEvent) event).shareObject), event.shareMedia);
                    } else if (event instanceof UMWebShareEvent) {
                        ShareManager.getInstance().doShare(this, (((UMWebShareEvent) event).shareObject), event.shareMedia);
                    }
                    KeyBoardContext.getInstance().setEmotionItemClicked(false);

                    EventBus.getDefault().removeStickyEvent(event);
                    new Handler().postDelayed(TransparentActivity.this::finish, 3000);
                } else if(event.shareMedia == PlatformType.QQ){
                    String path= event.path;
                    // A null path makes the File constructor throw; the Throwable catch below then
                    // does the same cleanup as a failed launch.
                    File desFile = new File(path);
                    // A missing file removes the sticky event and finishes, so the next
                    // registration does not deliver it again.
                    if (!desFile.exists()) {
                        EventBus.getDefault().removeStickyEvent(event);
                        finish();
                        return;
                    }
                    Uri uri;
                    //android7.0分享适配，必须用file包裹一层进行特殊处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileUtils.getImageContentUri(desFile,this);
                    } else {
                        uri = Uri.fromFile(desFile);
                    }
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setPackage("com.tencent.mobileqq");
                    // The explicit component throws if QQ is absent. The catch below then removes
                    // the sticky event, clears the emotion flag and finishes.
                    intent2.setComponent(new ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.JumpActivity"));
                    intent2.setType("image/*");
                    intent2.putExtra(Intent.EXTRA_STREAM, uri);
                    intent2.putExtra(Intent.EXTRA_TEXT, "趣键盘");
                    intent2.putExtra(Intent.EXTRA_TITLE, "趣键盘");

                    startActivity(intent2);
                    EventBus.getDefault().removeStickyEvent(event);
                    KeyBoardContext.getInstance().setEmotionItemClicked(false);
                    finish();
                    return;
                }
            }else{
                finish();
            }

            // Reached after the WEIXIN branch, for platforms other than WEIXIN and QQ, and for a
            // null event that has already called finish. For other platforms, the sticky event is
            // not removed here.
            new Handler().postDelayed(TransparentActivity.this::finish, 1000);
        }catch (Throwable e){
            e.printStackTrace();
            EventBus.getDefault().removeStickyEvent(event);
            KeyBoardContext.getInstance().setEmotionItemClicked(false);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending callback on the shared handler before nulling it, so the next
        // instance builds a fresh one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        ShareManager.getInstance().onDestory(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
