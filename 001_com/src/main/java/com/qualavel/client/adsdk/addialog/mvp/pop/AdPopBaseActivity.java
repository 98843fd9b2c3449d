/*
 * Shows a loading screen, reads a task type, an ad channel and a TaskInfo from the launching
 * Intent, and asks an AdCoinPresenter for the coin result of the task's ticket. The presenter
 * answers through the IAdPopView callbacks, which open one of four NiceDialog popups (reward with
 * a doubling entry, plain reward, gold cap, no event id) or show an error toast. Each popup binds
 * the shared widget fields and then asks the presenter to fetch an ad into its AdContainerWidget,
 * so the render callbacks depend on a popup having been built first. A render callback places the
 * ad, reports an impression through CountUtil and starts a delayed countdown that finally reveals
 * the close button. Ad clicks and the close, continue and doubling buttons all end the activity.
 */
package com.qualavel.client.adsdk.addialog.mvp.pop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AQuery2;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.MaterialAdapter;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qualavel.client.R;
import com.qualavel.client.adsdk.AdFactory;
import com.qualavel.client.adsdk.AdSdkManager;
import com.qualavel.client.adsdk.Constants;
import com.qualavel.client.adsdk.adcore.AdPlaceManager;
import com.qualavel.client.adsdk.addialog.AdContainerWidget;
import com.qualavel.client.adsdk.utils.DisplayUtil;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.model.response.coin.ConfirmOrDoubleCoinResponse;
import com.qualavel.client.tools.CountUtil;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.ToastUtils;
import com.qualavel.client.ui.MainA;
import com.qualavel.client.ui.base.BaseActivity;
import com.qualavel.client.ui.base.dialog.BaseNiceDialog;
import com.qualavel.client.ui.base.dialog.NiceDialog;
import com.qualavel.client.ui.base.dialog.ViewConvertListener;
import com.qualavel.client.ui.base.dialog.ViewHolder;
import com.qualavel.client.ui.business.CoinHelper;

import java.util.HashMap;
import java.util.List;

public class AdPopBaseActivity extends BaseActivity implements IAdPopView {
    public static final String ACTION_INTENT_AD = "com.qjp.ime.intent.popad";

    //广告容器
    protected AdContainerWidget adContainerWidget;
    //继续赚钱
    protected Button btnMakeMoreMoney;
    //金币领取翻倍
    protected RelativeLayout relCoinDouble;
    /**
     * Shows the stored doubling count from CoinHelper.getCoinDoubleCount, and is only visible when
     * that count is above 2.
     */
    protected TextView tvCointDCount;
    //金币翻倍
    protected Button btninbiDouble;
    //奖励标题
    protected TextView tvGoldLable;
    //金币
    protected ImageView ivJinBi;
    //金币数
    protected TextView tvGinbiMoney;
    //金币余额
    protected TextView tvBalance;
    //金币等于人民币
    protected TextView tvToMoney;
    //倒计时 x秒后关闭广告
    protected TextView tvCountDownTime;
    //关闭
    protected ImageView iv_close;

    /**
     * Created in initData. It decides which show* callback runs and loads the ad for whichever
     * popup is open.
     */
    protected AdCoinPresenter adCoinPresenter;
    /**
     * Coin data of the reward popup last shown. trackData reads its coin value and reports "0"
     * while it is still null, as in the gold cap and no event id popups.
     */
    protected ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinObj;
    //金币任务对话框的类型：goldTaskType
    protected int goldTaskType;
    //广告渠道id
    protected int channelId;
    //广告需要的任务相关参数
    protected TaskInfo taskInfo;
    //是否已上报广告点击数据
    protected boolean isUpCollectAd = false;
    //是否是翻倍的弹窗
    protected boolean isCountDoubleN = false;


    /**
     * Loading container from layout_loading. The two reward popups hide it once the coin data has
     * arrived.
     */
    protected LinearLayout llLoad;
    protected TextView tvLoading;

    @Override
    protected void initViews() {
        // This is the only view bound from the activity's own layout. All other widget fields come
        // from the popup layouts later on.
        llLoad = findViewById(R.id.llLoad);
    }

    @Override
    protected void initData() {
        // A missing extra gives type 0, which belongs to the 0/7/8 group that decides labels,
        // event ids and click reporting below. The channel defaults to 2, the same channel
        // renderCPCAd falls back to.
        goldTaskType = getIntent().getIntExtra(Constants.POP_PAGE_ACTION, 0);
        channelId = getIntent().getIntExtra(Constants.POP_AD_CHANNEL, 2);

        // Callers must supply TASK_INFO, because the ticket read below and several later methods
        // dereference taskInfo without a check.
        taskInfo = (TaskInfo) getIntent().getSerializableExtra(Constants.TASK_INFO);
        Logger.d("AdPopWin", ">>>>>" + "goldTaskType :" + goldTaskType + ";channelId:" + channelId + ";taskInfo:" + (taskInfo != null ? taskInfo.toString() : "null"));


        // The presenter must get the task type and taskInfo before getCoinData. Its result comes
        // back asynchronously through one of the show* callbacks.
        adCoinPresenter = new AdCoinPresenter(this);
        adCoinPresenter.initAdCoinPresenter(goldTaskType, taskInfo);
        adCoinPresenter.getCoinData(taskInfo.ticket);
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.d("AdPopWin", "onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("AdPopWin", "onStop()");
        // Finishing in onStop means the popup never survives going to the background. Launching
        // MainA or another ad from the buttons therefore also ends it.
        finish();
    }

    @Override
    public void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinData, String ticket) {
        // Marks the doubling popup, so that an ad click in adByClicked for types 0/7/8 is also
        // reported through collectAdData.
        isCountDoubleN = true;
        coinObj = coinData;
        llLoad.setVisibility(View.GONE);
        // Widget fields are assigned inside convertView, so they stay null until the popup builds
        // its view. Because of this, the ad fetch is placed at the end of convertView.
        NiceDialog.init()
                .setLayoutId(R.layout.ad_dialog_content_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ivJinBi = holder.getView(R.id.ivJinBi);//金币
                        adContainerWidget = holder.getView(R.id.adContainer);
                        btninbiDouble = holder.getView(R.id.btninbiDouble);//弹出金币翻倍广告
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);//继续赚钱
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);//金币数量
                        tvBalance = holder.getView(R.id.tvBalance);//金币余额
                        tvToMoney = holder.getView(R.id.tvToMoney);//约合****元
                        tvGoldLable = holder.getView(R.id.tvGoldLable);//恭喜获得奖励
                        tvCountDownTime = holder.getView(R.id.tvCountDownTime);//倒计时
                        relCoinDouble = holder.getView(R.id.relCoinDouble);//金币翻倍入口
                        tvCointDCount = holder.getView(R.id.tvCointDCount);//金币翻倍次数
                        iv_close = holder.getView(R.id.iv_close);
                        // Close tells the registered AdFactory listener, if one exists, that the
                        // ad was closed, then ends the activity.
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                //被关闭啦
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            finish();
                        });

                        tvGinbiMoney.setText(String.valueOf(coinData.coin));
                        // Builds the balance part of a "balance = money" line. For example, a
                        // balance of 1200 shows " 1200 = ", and tvToMoney then adds the converted
                        // amount followed by 元.
                        tvBalance.setText(" " + String.valueOf(coinData.balance + " = "));
                        tvToMoney.setText(String.valueOf(CoinHelper.coinConvertToMoney(coinData.balance)) + "元");
                        int newPrjDoubleTime = CoinHelper.getCoinDoubleCount(AdPopBaseActivity.this);
                        tvGoldLable.setText("恭喜获得奖励");
                        // The stored doubling count picks the entry point. A count of 2 keeps
                        // btninbiDouble and hides relCoinDouble, while a count of 3 hides the
                        // button and shows relCoinDouble with "3". adByClicked raises the count
                        // from 2 upward.
                        btninbiDouble.setVisibility(newPrjDoubleTime > 2 ? View.GONE : View.VISIBLE);
                        relCoinDouble.setVisibility(newPrjDoubleTime > 2 ? View.VISIBLE : View.GONE);
                        tvCointDCount.setText(String.valueOf(newPrjDoubleTime));
                        // jumpToMoreMakeMoneyTask already calls finish, so the finish after the
                        // count is a second request on a finishing activity.
                        btnMakeMoreMoney.setOnClickListener(v -> {
                            jumpToMoreMakeMoneyTask();
                            CountUtil.doCount(AdPopBaseActivity.this, 9, 67);
                            finish();
                        });
                        // Both doubling entries reuse the ticket passed into this popup, not the
                        // one in taskInfo.
                        btninbiDouble.setOnClickListener(v -> {
                            coinDouble(ticket);
                        });
                        relCoinDouble.setOnClickListener(v -> {
                            coinDouble(ticket);
                        });
                        // Fetched only after adContainerWidget and the countdown widgets are
                        // bound, because the render callbacks write into them.
                        adCoinPresenter.fetchAd(AdPopBaseActivity.this, channelId, adContainerWidget);
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * 展示非金币翻倍时的对话框
     */
    @Override
    public void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData coinData) {

        // The plain popup counts as a doubling popup for click reporting whenever the task type is
        // 0, 7 or 8, even though it hides the doubling entries.
        isCountDoubleN = goldTaskType == 0
                || goldTaskType == 7
                || goldTaskType == 8;

        coinObj = coinData;
        llLoad.setVisibility(View.GONE);
        NiceDialog.init()
                .setLayoutId(R.layout.ad_dialog_content_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ivJinBi = holder.getView(R.id.ivJinBi);//金币
                        adContainerWidget = holder.getView(R.id.adContainer);
                        btninbiDouble = holder.getView(R.id.btninbiDouble);//弹出金币翻倍广告
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);//继续赚钱
                        tvGinbiMoney = holder.getView(R.id.tvGinbiMoney);//金币数量
                        tvBalance = holder.getView(R.id.tvBalance);//金币余额
                        tvToMoney = holder.getView(R.id.tvToMoney);//约合****元
                        tvGoldLable = holder.getView(R.id.tvGoldLable);//恭喜获得奖励
                        tvCountDownTime = holder.getView(R.id.tvCountDownTime);//倒计时
                        relCoinDouble = holder.getView(R.id.relCoinDouble);//金币翻倍入口
                        tvCointDCount = holder.getView(R.id.tvCointDCount);//金币翻倍次数
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                //被关闭啦
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            finish();
                        });

                        tvGinbiMoney.setText(String.valueOf(coinData.coin));
                        tvBalance.setText(" " + String.valueOf(coinData.balance + " = "));
                        tvToMoney.setText(String.valueOf(CoinHelper.coinConvertToMoney(coinData.balance)) + "元");
                        String msg1 = "恭喜获得奖励";
                        String msg3 = "恭喜获得额外奖励";
                        // Types 0/7/8 show the "extra reward" title and every other type shows the
                        // plain reward title.
                        tvGoldLable.setText(goldTaskType == 0
                                || goldTaskType == 7
                                || goldTaskType == 8
                                ? msg3 : msg1);
                        // This popup offers no further doubling, so both entry points are hidden
                        // and tvCointDCount is left unset.
                        btninbiDouble.setVisibility(View.GONE);
                        relCoinDouble.setVisibility(View.GONE);
                        btnMakeMoreMoney.setOnClickListener(v -> {
                            jumpToMoreMakeMoneyTask();

                            // The event id depends on the task group and on taskInfo.isGoldDouble,
                            // which coinDouble sets before showing the doubling ad. A repeat
                            // reward in the 0/7/8 group therefore reports a different id from the
                            // first reward.
                            if (goldTaskType == 0
                                    || goldTaskType == 7
                                    || goldTaskType == 8) {
                                if (taskInfo.isGoldDouble) {
                                    CountUtil.doCount(AdPopBaseActivity.this, 8, 70);
                                } else {
                                    CountUtil.doCount(AdPopBaseActivity.this, 9, 67);
                                }
                            } else {
                                CountUtil.doCount(AdPopBaseActivity.this, 8, 73);
                            }
                            finish();
                        });
                        adCoinPresenter.fetchAd(AdPopBaseActivity.this, channelId, adContainerWidget);
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * Coin-limit popup: it uses dialog_coin_no with a fixed title, shows no coin values and leaves
     * coinObj untouched.
     */
    @Override
    public void showGoldCapDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_coin_no)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);//继续赚钱
                        adContainerWidget = holder.getView(R.id.adContainer);
                        tvCountDownTime = holder.getView(R.id.tvCountDownTime);//倒计时
                        TextView tvTitle = holder.getView(R.id.tvTitle);//标题
                        tvTitle.setText("今日打字金币已全部领取\n试试更多任务吧~");
                        //关闭按钮
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                //被关闭啦
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            finish();
                        });
                        // Unlike the reward popups, continue sends no count here.
                        // jumpToMoreMakeMoneyTask still ends the activity.
                        btnMakeMoreMoney.setOnClickListener(v -> {
                            jumpToMoreMakeMoneyTask();
                        });
                        adCoinPresenter.fetchAd(AdPopBaseActivity.this, channelId, adContainerWidget);
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
        // Reports the gold-limit case as goldLimited=1, goldEmpty=0. showNoEventIdDialog sends the
        // opposite pair under the same ids, so the two cases can be told apart.
        HashMap<String, String> map = new HashMap<>();
        map.put("goldLimited", "1");
        map.put("goldEmpty", "0");
        CountUtil.doCount(this, 9, 99, map);
    }

    /**
     * Same layout as the gold cap popup, but it keeps the layout's own title and reports goldEmpty
     * instead of goldLimited.
     */
    @Override
    public void showNoEventIdDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_coin_no)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        btnMakeMoreMoney = holder.getView(R.id.btnMakeMoreMoney);//继续赚钱
                        adContainerWidget = holder.getView(R.id.adContainer);
                        tvCountDownTime = holder.getView(R.id.tvCountDownTime);//倒计时
                        //关闭按钮
                        iv_close = holder.getView(R.id.iv_close);
                        iv_close.setOnClickListener(v -> {
                            if (AdFactory.getInstance().adListener != null) {
                                //被关闭啦
                                AdFactory.getInstance().adListener.OnAdClosed();
                            }
                            finish();
                        });
                        btnMakeMoreMoney.setOnClickListener(v -> {
                            jumpToMoreMakeMoneyTask();
                        });
                        adCoinPresenter.fetchAd(AdPopBaseActivity.this, channelId, adContainerWidget);
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setMargin(27)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
        HashMap<String, String> map = new HashMap<>();
        map.put("goldLimited", "0");
        map.put("goldEmpty", "1");
        CountUtil.doCount(this, 9, 99, map);
    }

    @Override
    public void showErrorMessage(String message) {
        // On an error the message is shown as a toast and the popup ends without opening any
        // dialog.
        ToastUtils.showCustomToast(this, message);
        finish();
    }

    @Override
    protected int getContentView() {
        // The activity content is only the loading layout, and every popup is drawn over it as a
        // dialog.
        return R.layout.layout_loading;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    public void adByClicked(int adChannelId) {
        Logger.d("AdPopWin", " adByClicked channelId:" + adChannelId);
        // Click event ids follow the same grouping as the continue button: the doubling or first
        // reward for types 0/7/8, and one id for all other types.
        if (goldTaskType == 0
                || goldTaskType == 7
                || goldTaskType == 8) {
            if (taskInfo.isGoldDouble) {
                CountUtil.doCount(this, 8, 71);
            } else {
                CountUtil.doCount(this, 9, 68);
            }
        } else {
            CountUtil.doCount(this, 8, 74);
        }
        //上报广告点击数据
        if ((goldTaskType == 0
                || goldTaskType == 7
                || goldTaskType == 8) && isCountDoubleN) {
            int coinDoubleCount = CoinHelper.getCoinDoubleCount(this);
            // The stored count only grows once it has reached 2. For example, 2 becomes 3, which
            // makes the next doubling popup show relCoinDouble instead of the button, while 0 or 1
            // stay unchanged.
            if (coinDoubleCount >= 2) {
                CoinHelper.saveCoinDouble(this, coinDoubleCount + 1);
            }
            AdSdkManager.getInstance().collectAdData(this, 1, 1, adChannelId, taskInfo.eventId);
            isUpCollectAd = true;
        }
        // Any ad click ends the popup. The inline click handlers in renderBaiDuAd and renderCPCAd
        // call finish again after this.
        finish();
    }

    //上报广告展示结果
    private void trackData(String adShown) {
        // Sends the impression result with the coin value. Types 0/7/8 split on isGoldDouble, and
        // only a first reward adds the stored doubling count as goldFactor.
        if (goldTaskType == 0
                || goldTaskType == 7
                || goldTaskType == 8) {
            if (taskInfo.isGoldDouble) {//金币双倍翻倍视频
                HashMap<String, String> map = new HashMap<>();
                map.put("gold", coinObj == null ? "0" : String.valueOf(coinObj.coin));
                map.put("ad", adShown);
                CountUtil.doCount(this, 8, 69, map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("gold", coinObj == null ? "0" : String.valueOf(coinObj.coin));
                map.put("ad", adShown);
                //翻倍次数
                map.put("goldFactor", String.valueOf(CoinHelper.getCoinDoubleCount(this)));
                CountUtil.doCount(this, 9, 65, map);
            }
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("gold", coinObj == null ? "0" : String.valueOf(coinObj.coin));
            map.put("ad", adShown);
            // For other task types, pagefrom is "3" when the type is 2 and "12" for every other
            // type.
            map.put("pagefrom", goldTaskType == 2 ? "3" : "12");
            CountUtil.doCount(this, 8, 72, map);
        }
    }

    @Override
    public void renderGdtAd(NativeExpressADView view) {
        Logger.d("AdPopWin", "call renderGdtAd :" + view);
        // With a view, it is placed in the container and rendered before the countdown starts.
        // With no view, the countdown still runs so the close button appears, but no impression is
        // tracked.
        if (view != null) {
            adContainerWidget.setAdView(view);
            view.render();
            startCountDownTimer();
            // Inside this branch view is never null, so the value sent is always "1".
            trackData(view != null ? "1" : "0");
        } else {
            startCountDownTimer();
            Logger.d("AdPopWin", "GDT data cache is null");
        }

    }

    @Override
    public void renderTTAd(TTFeedAd ad, View view) {
        Logger.d("AdPopWin", "call renderTTAd :" + ad);
        // The caller supplies an inflated item view holding the title, description, logo and image
        // ids looked up here. A null ad only starts the countdown.
        if (ad != null) {

            TextView tvTitle = view.findViewById(R.id.tv_listitem_ad_title);
            TextView tvDesc = view.findViewById(R.id.tv_listitem_ad_desc);
            TextView tvSource = view.findViewById(R.id.tv_listitem_ad_source);
            ImageView ivListItem = view.findViewById(R.id.iv_listitem_image);
            ImageView ivAdIcon = view.findViewById(R.id.iv_ad_icon);
            ImageView ivAdChannellogo = view.findViewById(R.id.iv_adChannellogo);
            adContainerWidget.setAdView(view);
            // Every image is requested at 261 dp converted to pixels, the same width that
            // adViewLayoutInvalidate later applies.
            int targetW = DisplayUtil.dip2px(this, 261);
            AQuery2 aq2 = new AQuery2(this);

            tvTitle.setText(ad.getTitle());
            tvDesc.setText(ad.getDescription());
            aq2.id(ivAdChannellogo).image(ad.getAdLogo());
            // Only the first image of the list is used. The log line reads its size before the
            // null check, so the list must not contain a null first element.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage image = ad.getImageList().get(0);
                Logger.d("穿山甲广告图片", "w:" + image.getWidth() + ";h:" + image.getHeight() + ";url:" + image.getImageUrl());
                if (image != null && image.isValid()) {
                    // The image is loaded through AQuery at the target width. The callback sets
                    // the bitmap and resizes the ImageView to the fixed ratio.
                    aq2.id(ivListItem).image(image.getImageUrl(), false, false, targetW, 0, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            adViewLayoutInvalidate(iv, bm, url);
                        }
                    });
                }
            }

            startCountDownTimer();
            trackData(ad != null ? "1" : "0");
        } else {
            startCountDownTimer();
        }
    }


    @Override
    public void renderBaiDuAd(List<NativeResponse> resultList) {
        // A null list only starts the countdown. A non-null list must hold at least one item,
        // because the first one is read without a size check.
        if (resultList == null) {
            startCountDownTimer();
            return;
        }
        Logger.d("AdPopWin", "call renderBaiDuAd :" + resultList.size());

        // Reuses the same item layout as renderCPCAd and fills it with the first NativeResponse.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_panggolin_ad, null);
        TextView tvTitle = view.findViewById(R.id.tv_listitem_ad_title);
        TextView tvDesc = view.findViewById(R.id.tv_listitem_ad_desc);
        ImageView ivListItem = view.findViewById(R.id.iv_listitem_image);
        ImageView ivAdIcon = view.findViewById(R.id.iv_ad_icon);
        ImageView ivAdChannellogo = view.findViewById(R.id.iv_adChannellogo);
        adContainerWidget.setAdView(view);
        NativeResponse nrAd = resultList.get(0);
        AQuery2 aq2 = new AQuery2(this);
        Logger.d("AdPopWin", "baidu ad image url:" + nrAd.getImageUrl());
        int targetW = DisplayUtil.dip2px(this, 261);
        Logger.d("AdPopWin", "baidu targetW:" + targetW);

        aq2.id(ivListItem).image(nrAd.getImageUrl(), false, true, targetW, 0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                adViewLayoutInvalidate(iv, bm, url);
            }
        });
        aq2.id(tvDesc).text(nrAd.getDesc());
        aq2.id(tvTitle).text(nrAd.getTitle());
        aq2.id(ivAdIcon).image(nrAd.getAdLogoUrl(), false, true);
        //广告标识图片
        aq2.id(ivAdChannellogo).image(nrAd.getBaiduLogoUrl(), false, true);
        // The impression is recorded against the inflated view right after it is put in the
        // container and before the images finish loading.
        nrAd.recordImpression(view);
        // The click is forwarded to the ad response first, then adByClicked does the reporting and
        // ends the popup.
        view.setOnClickListener(v -> {
            nrAd.handleClick(v);
            adByClicked(channelId);
            finish();
        });
        startCountDownTimer();
        trackData(resultList != null && !resultList.isEmpty() ? "1" : "0");
    }

    @Override
    public void renderXiaoMiAd(View nativeRenderView) {
        // Only places the finished view. This path neither starts the countdown nor calls
        // trackData.
        adContainerWidget.setAdView(nativeRenderView);
    }

    @Override
    public void renderCPCAd(ICliBundle ad) {
        // When there is no bundle, the task's ad place for channel 2 is looked up and given to the
        // presenter, and channelId is switched to 2 so that later clicks report channel 2. The ad
        // is then fetched again. This work is posted to the UI thread because it touches the ad
        // container.
        if (ad == null) {
            //没有CPC广告时改用渠道2的广告
            runOnUiThread(() -> {
                AdPlaceManager.AdeliceObj cpcAd = AdPlaceManager.initStance().getAdPlaceObj(goldTaskType, 1, 2);
                adCoinPresenter.setTaskAdPlace(cpcAd.placeId);
                channelId = 2;
                adCoinPresenter.fetchAd(this, 2, adContainerWidget);
            });
            return;
        }
        // Reports the show through the adapter before the view is built. The same adapter instance
        // later forwards the click.
        MaterialAdapter adpter = new MaterialAdapter(ad);
        if (adpter != null) {
            adpter.onShowedReport();
        }

        runOnUiThread(() -> {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_panggolin_ad, null);
            TextView tvTitle = view.findViewById(R.id.tv_listitem_ad_title);
            TextView tvDesc = view.findViewById(R.id.tv_listitem_ad_desc);
            ImageView ivListItem = view.findViewById(R.id.iv_listitem_image);
            adContainerWidget.setAdView(view);
            int targetW = DisplayUtil.dip2px(this, 261);
            AQuery2 aq2 = new AQuery2(this);
            aq2.id(tvTitle).text(ad.title);
            aq2.id(tvDesc).text(ad.content);

            String imgExtraDesc = ad.img_extra_desc;
            String imgExtraTitle = ad.img_extra_title;

            String[] bmpUrlArry = ad.bmpurlarr;
            // Only the first image URL is used. It is null when the array is missing or empty, and
            // AQuery is then asked to load a null URL.
            String firstUrl = (bmpUrlArry != null && bmpUrlArry.length > 0) ? bmpUrlArry[0] : null;
            Logger.d("CPCAd", "title:" + ad.title + ";content:" + ad.content + "image url:" + firstUrl + ";imgExtraTitle:" + imgExtraTitle
                    + ";imgExtraDesc:" + imgExtraDesc + ";bmpUrlArry size:" + (bmpUrlArry == null ? 0 : bmpUrlArry.length) + ";content_url:" + ad.content_url
                    + ";DataType:" + ad.DataType + ";DataContent:" + ad.DataContent);
            aq2.id(ivListItem).image(firstUrl, false, true, targetW, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    adViewLayoutInvalidate(iv, bm, url);
                }
            });
            // The click is passed to the adapter with the item view, then adByClicked reports it
            // and ends the popup.
            view.setOnClickListener(v -> {
                if (adpter != null) {
                    adpter.doClick(view);
                }
                adByClicked(channelId);
                finish();

            });
            startCountDownTimer();

            // Always "1", because the null bundle case returned earlier.
            trackData("1");
        });

    }

    /**
     * 广告图片瘦身处理
     */
    private void adViewLayoutInvalidate(ImageView iv, Bitmap bm, String url) {
        // A failed load gives a null bitmap, which leaves the ImageView and its layout unchanged.
        if (bm == null) {
            return;
        }
        int ivW = bm.getWidth();
        int ivH = bm.getHeight();
        int targetW = DisplayUtil.dip2px(this, 261);
        iv.setImageBitmap(bm);
        Logger.d("AdPopWin", " ad Bitmap ivW:" + ivW + ";ivH:" + ivH);
        Logger.d("AdPopWin", " ad image url:" + url);
        Logger.d("AdPopWin", " ad ImageView ivW:" + iv.getWidth() + ";ivH:" + iv.getHeight());
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = targetW;
        // Keeps a 261:147 width to height ratio. For example, at 3x density targetW is 783 px, so
        // the height is 783 * 147 / 261 = 441 px.
        params.height = (int) (((float) targetW * 147) / 261);
        iv.setLayoutParams(params);
    }

    /**
     * Opens MainA with IS_SHOW_AD_IN_MAIN set to false and closes this popup. All continue buttons
     * and the gold cap and no event id popups go through here.
     */
    private void jumpToMoreMakeMoneyTask() {
        Intent makeMoneyIntent = new Intent();
        makeMoneyIntent.setClass(this, MainA.class);
        makeMoneyIntent.putExtra(Constants.IS_SHOW_AD_IN_MAIN, false);
        startActivity(makeMoneyIntent);
        finish();
    }

    /**
     * Marks taskInfo as a doubling request with the popup's ticket and hands it to
     * AdSdkManager.showAdV2, then counts the action and ends the popup.
     */
    private void coinDouble(String ticket) {
        taskInfo.isGoldDouble = true;
        taskInfo.ticket = ticket;
        AdSdkManager.getInstance().showAdV2(2, 7,
                taskInfo, null, null);
        CountUtil.doCount(AdPopBaseActivity.this, 9, 66);//pagefrom=9,_eventsid=66
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("AdPopWin", "onDestroy()");
        // Drops the AdFactory listener when the popup is destroyed. The close handlers call it
        // only while it is non-null.
        AdFactory.getInstance().unBindAdListener();
    }

    /**
     * A single 3-second timer shared by every render path, ticking once per second. The seconds
     * shown are truncated, so 2400 ms left shows "2s".
     */
    private CountDownTimer cdTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long l) {
            tvCountDownTime.setText((l / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the continue button that startCountDownTimer disabled, when one is bound.
            // The gold cap and no event id popups bind one as well.
            if (btnMakeMoreMoney != null) {
                btnMakeMoreMoney.setEnabled(true);
            }
            // Over 500 ms the countdown text fades out while the close button fades in. Both views
            // must already be bound by the current popup.
            ObjectAnimator anim = ObjectAnimator.ofFloat(tvCountDownTime, "alpha", 1, 0);
            anim.setDuration(500);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_close, "alpha", 0, 1);
            anim2.setDuration(500);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim, anim2);
            set.start();
            iv_close.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The continue button stays disabled until the timer finishes. With the 1500 ms delay, the
     * close button appears about 4.5 s after an ad is rendered.
     */
    private void startCountDownTimer() {
        if (btnMakeMoreMoney != null) {
            btnMakeMoreMoney.setEnabled(false);
        }
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the UI thread used by the render callbacks.
        new Handler().postDelayed(() -> cdTimer.start(), 1500);
    }
}
