/*
 * Shows the details of one cash withdrawal record as a two-step status timeline, followed by rows
 * for the amount, coin, payout type and account. The record arrives in the launching Intent as a
 * serializable extra under KEY_CASHHISTORY. initData reads it into the cashHistory field and then
 * calls refreshCashInfoData, which fills the views that initViews looked up, so initViews has to
 * run before initData. No click handling is wired up and nothing is returned to the caller.
 */
package com.business.getcash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.R;

import common.support.base.BaseActivity;
import common.support.model.cash.CashHistory;
import common.support.utils.TimeUtils;

public class CashInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * In the timeline views, the first step (statusIcon, firstStatusLine, submitStatusTv,
     * createTimeTv) is set the same way for every handled status, while the second step's icon,
     * line colour, text and time depend on the record status.
     */
    private ImageView statusIcon,secondIcon;
    private View firstStatusLine,secondStatusLine;
    private TextView submitStatusTv,createTimeTv,secondStatusTv,secondTimeTv;
    private TextView cashMoneyTv,glodTv,cashTypeTv,cashAccountTv;
    private TextView cashMoneyNumberTv,glodNumberTv,cashTypeNameTv,cashAccountNameTv;
    /**
     * The record being displayed. It stays null when the Intent carries nothing under
     * KEY_CASHHISTORY, and then every view keeps its inflated layout defaults.
     */
    private CashHistory cashHistory;
    /**
     * Intent extra key under which callers pass the CashHistory to show.
     */
    public static final String KEY_CASHHISTORY = "key_cashhistory";


    @Override
    protected int getContentView() {
        return R.layout.activity_cash_info;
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
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        setStatusbarDarkMode();
        setTitleText("提现详情");
        statusIcon = findViewById(R.id.statusIcon);
        firstStatusLine = findViewById(R.id.firstStatusLine);
        submitStatusTv = findViewById(R.id.submitStatusTv);
        createTimeTv = findViewById(R.id.createTimeTv);
        secondStatusLine = findViewById(R.id.secondStatusLine);
        secondIcon = findViewById(R.id.secondIcon);
        secondStatusTv = findViewById(R.id.secondStatusTv);
        secondTimeTv = findViewById(R.id.secondTimeTv);
        cashMoneyTv = findViewById(R.id.cashMoneyTv);
        cashMoneyNumberTv= findViewById(R.id.cashMoneyNumberTv);
        glodTv = findViewById(R.id.glodTv);
        glodNumberTv = findViewById(R.id.glodNumberTv);
        cashTypeTv = findViewById(R.id.cashTypeTv);
        cashTypeNameTv = findViewById(R.id.cashTypeNameTv);
        cashAccountTv = findViewById(R.id.cashAccountTv);
        cashAccountNameTv = findViewById(R.id.cashAccountNameTv);
    }

    @Override
    protected void initData() {
        // Order matters here: refreshCashInfoData reads the cashHistory field that getIntentData
        // sets.
        getIntentData();
        refreshCashInfoData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void getIntentData() {
        // An absent extra yields null, which refreshCashInfoData checks for. A present extra is
        // cast directly to CashHistory.
        cashHistory = (CashHistory) getIntent().getSerializableExtra(KEY_CASHHISTORY);
    }

    private void refreshCashInfoData() {
        // A null record skips every update below.
        if(cashHistory != null){
            //提现状态 -1提现失败 1提现中 2提现成功
            switch (cashHistory.getStatus()){
                // For a failed record, both lines take the bg_fbc048 colour and both icons show
                // ic_wancheng. The second step then shows the failure text plus the record's
                // description in c_BE2300, along with the finish time.
                case -1:
                    submitStatusTv.setText("提现申请已提交");
                    submitStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    createTimeTv.setText(TimeUtils.getCurrentTime(cashHistory.getCreateTime()));
                    statusIcon.setImageResource(R.mipmap.ic_wancheng);
                    firstStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));
                    secondStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));
                    secondIcon.setImageResource(R.mipmap.ic_wancheng);
                    secondStatusTv.setText("提现失败 "+cashHistory.getDescription());
                    secondStatusTv.setTextColor(getResources().getColor(R.color.c_BE2300));
                    secondTimeTv.setText(TimeUtils.getCurrentTime(cashHistory.getFinishTime()));
                    break;

                // For an in-progress record, only the first line is coloured. The second line gets
                // bg_f4f4f4, the ic_weiwangcheng icon and grey text. secondTimeTv is not written
                // in this case, so it keeps its layout text.
                case 1:
                    submitStatusTv.setText("提现申请已提交");
                    submitStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    createTimeTv.setText(TimeUtils.getCurrentTime(cashHistory.getCreateTime()));
                    statusIcon.setImageResource(R.mipmap.ic_wancheng);
                    firstStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));
                    secondStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_f4f4f4));
                    secondIcon.setImageResource(R.mipmap.ic_weiwangcheng);
                    secondStatusTv.setText("正在提现中");
                    secondStatusTv.setTextColor(getResources().getColor(R.color.txt_999999));
                    break;

                // A succeeded record gets the same completed look as a failed one, but with plain
                // success text in txt_333333. Status values other than -1, 1 and 2 match no case,
                // so the timeline keeps its layout defaults while the rows below are still filled.
                case 2:
                    submitStatusTv.setText("提现申请已提交");
                    submitStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    createTimeTv.setText(TimeUtils.getCurrentTime(cashHistory.getCreateTime()));
                    statusIcon.setImageResource(R.mipmap.ic_wancheng);
                    firstStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));
                    secondStatusLine.setBackgroundColor(getResources().getColor(R.color.bg_fbc048));
                    secondIcon.setImageResource(R.mipmap.ic_wancheng);
                    secondStatusTv.setText("提现成功");
                    secondTimeTv.setText(TimeUtils.getCurrentTime(cashHistory.getFinishTime()));
                    secondStatusTv.setTextColor(getResources().getColor(R.color.txt_333333));
                    break;
            }

            // Amount and coin are concatenated as they come, with no number formatting. The
            // empty-string prefix on the coin makes setText take its CharSequence overload rather
            // than the int resource-id one.
            cashMoneyNumberTv.setText("¥"+cashHistory.getAmount());
            glodNumberTv.setText(""+cashHistory.getCoin());
            // Types 1 and 2 choose the channel label; any other type leaves cashTypeNameTv
            // unchanged.
            switch (cashHistory.getType()){
                case 1:
                    cashTypeNameTv.setText("支付宝");
                    break;

                case 2:
                    cashTypeNameTv.setText("微信");
                    break;
            }
            // The account row uses getAlipayUserName for every type, including type 2.
            cashAccountNameTv.setText(cashHistory.getAlipayUserName());
        }

    }
}
