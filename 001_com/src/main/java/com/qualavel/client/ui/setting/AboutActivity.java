/*
 * Runs the settings About screen, showing the app version and a group number taken from
 * ConfigUtils. Each row tap goes through onClick to one of: the join-group intent, an email copy,
 * the agreement or policy web pages, an update check, or the developer screens. The update check
 * goes through UpdateManager and, when an update is needed, asks for storage permission before
 * showing its dialog. Tapping the version text five times within one second replaces it with the
 * channel name and a build tag. initData also configures the shared OkDownload folder and thread
 * pool.
 */
package com.qualavel.client.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lzy.okserver.OkDownload;
import com.qualavel.adlib.adtest.view.AdTestSelectActivity;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.swienvironment.BaseUrlManagerActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import common.support.base.BaseActivity;
import common.support.download.update.CheckUpdateListener;
import common.support.download.update.UpdateManager;
import common.support.download.update.VersionData;
import common.support.model.config.ParameterConfig;
import common.support.route.ARouterManager;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

/**
 * 设置—关于
 */


@Route(path = "/account/setting/about")
public class AboutActivity extends BaseActivity {

    private TextView versionTv;
    private TextView tvQQNum;
    private RelativeLayout doCopy, emojiCopyLayout;
    private LinearLayout userAgreementLayout;
    private LinearLayout policyLayout, llAdTest;
    private LinearLayout updateVersion;
    private LinearLayout switchEnvironment;
    private TextView tvMailCopy, tvEnvironmentLabel;
    /**
     * Loaded from the IS_DEV_MODE preference in initViews; click5Times sets it true and persists
     * it.
     */
    private boolean isShowSwitchEnvironment;


    /**
     * Null when ConfigUtils has no config; the group number and the join key are then skipped.
     */
    private ParameterConfig parameterConfig;

    @Override
    protected int getContentView() {
        return R.layout.activity_aboutus;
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
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        versionTv = (TextView) findViewById(R.id.versionTv);
        doCopy = (RelativeLayout) findViewById(R.id.doCopy);
        emojiCopyLayout = (RelativeLayout) findViewById(R.id.layout_mail_copy);
        tvQQNum = (TextView) findViewById(R.id.tvQQNum);
        tvMailCopy = (TextView) findViewById(R.id.txt_mail_copy);
        tvEnvironmentLabel = (TextView) findViewById(R.id.tvEnvironmentLabel);
        tvMailCopy.setOnClickListener(this);
        doCopy.setOnClickListener(this);
        userAgreementLayout = (LinearLayout) findViewById(R.id.userAgreementLayout);
        policyLayout = (LinearLayout) findViewById(R.id.policyLayout);
        updateVersion = (LinearLayout) findViewById(R.id.updateVersion);
        switchEnvironment = (LinearLayout) findViewById(R.id.switchEnvironment);
        // The method reference sends taps to the same onClick that handles the other rows.
        switchEnvironment.setOnClickListener(this::onClick);
        userAgreementLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        llAdTest = (LinearLayout) findViewById(R.id.ll_ad_test);
        llAdTest.setOnClickListener(this);
        isShowSwitchEnvironment = (boolean) SPUtils.get(App.getInstance(), "IS_DEV_MODE", false);
        switchEnvironment.setVisibility(View.GONE);
        llAdTest.setVisibility(View.GONE);
        tvEnvironmentLabel.setText(String.format("一键切换环境[build-%s]", 1911062032));
        CountUtil.doShow(App.getInstance(), 1, 528);
    }

    @Override
    protected void initData() {
        setTitleText("关于");
        parameterConfig = ConfigUtils.getConfig();
        versionTv.setText("V" + DeviceUtils.getVersionName(this));
        if (parameterConfig != null) {
            // The group number is shown only when a config exists; otherwise the layout's own text
            // stays.
            tvQQNum.setText(parameterConfig.qqGroupNum);
        }
        versionTv.setOnClickListener(this);
        // OkDownload's singleton is configured here, so the folder and the pool size of 5 apply to
        // every download it runs in the process, not only to downloads started from this screen.
        OkDownload.getInstance().setFolder(AppModule.getStorageDirectory_apk(this));
        OkDownload.getInstance().getThreadPool().setCorePoolSize(5);
    }

    long[] mHits = null;
    long[] mHites = null;

    private void click5Times() {
        if (mHits == null) {
            mHits = new long[5];
        }
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
            mHits = null;
            isShowSwitchEnvironment = true;
            SPUtils.put(App.getInstance(), "IS_DEV_MODE", isShowSwitchEnvironment);
            switchEnvironment.setVisibility(View.VISIBLE);
            llAdTest.setVisibility(View.VISIBLE);
            ToastUtils.showCustomToast(App.getInstance(), "测试模式已开启", Gravity.CENTER);
        }
    }

    /**
     * Keeps the last five tap times in a sliding window: each call shifts the array left, appends
     * the current uptime, and fires when the oldest of the five is at most 1000 ms old. Taps at
     * 5000, 5200, 5400, 5600 and 5800 ms give 5800 - 5000 = 800, so it fires. The zero slots of a
     * new array make the first four taps fail the check.
     */
    private void clickRelease5Times() {
        if (mHites == null) {
            mHites = new long[5];
        }
        System.arraycopy(mHites, 1, mHites, 0, mHites.length - 1);
        mHites[mHites.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHites[0] <= 1000) {
            // Clearing the array makes the next call start a fresh window of five taps.
            mHites = null;
            // The version text stays replaced only until initData runs again and sets it back.
            versionTv.setText(StringUtils.noNull(StringUtils.getChannel(this)) + "_1911062032");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the row-specific handling below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.doCopy:
                // Joining needs the config's key, but the click is counted even when there is no
                // config.
                if (parameterConfig != null) {
                    joinQQGroup(parameterConfig.qqGroupKey);
                }
                CountUtil.doClick(App.getInstance(), 1, 474);
                break;
            case R.id.txt_mail_copy:
                StringUtils.copy(getString(R.string.emoji_email), this);
                CountUtil.doClick(this, 1, 225);
                break;
            case R.id.userAgreementLayout:
                ARouterManager.gotoTaskWebViewActivity(this, "http://www.app.example/static/user.html", "用户协议");
                CountUtil.doClick(this, 1, 475);
                break;
            case R.id.policyLayout:
                ARouterManager.gotoTaskWebViewActivity(this, "http://www.app.example/static/privacy.html", "隐私策略");
                CountUtil.doClick(this, 1, 476);
                break;
            case R.id.updateVersion:
                // A null VersionData is read as already up to date; otherwise needUpdate chooses
                // between that same message and the permission request.
                UpdateManager.getInstance().checkUpdate(this, new CheckUpdateListener() {
                    @Override
                    public void onSuccess(boolean needUpdate, VersionData versionData) {
                        if (versionData == null){
                            ToastUtils.showCustomToast(AboutActivity.this,"已经是最新版本");
                        }else {
                            dealUpdateData(versionData, needUpdate);
                        }
                    }

                    @Override
                    public void onFail(int status, String errorMessage, Object response) {
                        ToastUtils.showCustomToast(AboutActivity.this,errorMessage);
                    }
                });
                break;
            case R.id.versionTv:
                clickRelease5Times();
                break;
            case R.id.ll_ad_test:
                Intent intent = new Intent(this,AdTestSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.switchEnvironment:
                startActivity(new Intent(this, BaseUrlManagerActivity.class));
                break;
        }
    }

    private void dealUpdateData(VersionData versionData, boolean needForceUpdate) {
        // needForceUpdate carries the checker's needUpdate flag; false shows the up-to-date
        // message.
        if (!needForceUpdate){
            Logger.e("不需要升级");
            ToastUtils.showCustomToast(this,"已经是最新版本");
        } else {
            Logger.e("需要升级");
            // The update dialog opens only after the storage group is granted; no handler is set
            // for a denial, so a refusal ends the flow silently.
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        UpdateManager.getInstance().showUpdateDialog(this,versionData,null);
                    })
                    .start();
        }
    }

    /****************
     *
     * 发起添加QQ群流程，调用后由手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回fals表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unencoded to an inner address that is already percent-encoded, so it
        // must be URL-safe for the inner address to parse.
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles the scheme, and the catch turns that
        // into a false return.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
