package com.business.carry.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.business.carry.event.UpdateCashScrollViewHeightEvent;
import com.business.modle.carry.CarryCashData;
import com.business.modle.carry.CoinCashWithDrawal;
import com.business.modle.carry.WithDrawalBody;

import common.support.net.CoinHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The coin withdrawal tab: the coin tiers (carryCashData.normalWithdrawAmountList) as choices;
 * the chosen one becomes the withdrawal (cashType 1).
 */
public class CashCoinTab extends Fragment implements ICashTabPageAction {

    private CarryCashData carryCashData;
    private String from;
    private CoinCashWithDrawal selectWithdrawal;
    private RadioGroup amountGroup;
    private TextView balanceText;

    public void setCarryCashData(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public Fragment createPage() {
        return this;
    }

    @Override
    public void decorateBottomTab(CashTabView cashTabView, boolean isSelected) {
        cashTabView.setTabText("金币提现");
        cashTabView.isShowIndicator(isSelected);
        cashTabView.setSelected(isSelected);
        cashTabView.setTabTextSize(isSelected ? 18f : 14f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        balanceText = new TextView(inflater.getContext());
        root.addView(balanceText);
        amountGroup = new RadioGroup(inflater.getContext());
        amountGroup.setOrientation(RadioGroup.VERTICAL);
        root.addView(amountGroup);
        showData();
        return root;
    }

    public void onCarryCashRefresh(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
        showData();
    }

    /** Lists the tiers again, keeping the chosen one when it is still offered, else the first. */
    private void showData() {
        if (amountGroup == null || carryCashData == null) {
            return;
        }
        balanceText.setText(String.format("金币余额: %d (约%s元)", carryCashData.balance,
                String.valueOf(CoinHelper.coinConvertToMoney(carryCashData.balance))));
        amountGroup.setOnCheckedChangeListener(null);
        amountGroup.removeAllViews();
        if (carryCashData.normalWithdrawAmountList == null || carryCashData.normalWithdrawAmountList.isEmpty()) {
            selectWithdrawal = null;
            return;
        }
        CoinCashWithDrawal keep = null;
        for (CoinCashWithDrawal item : carryCashData.normalWithdrawAmountList) {
            if (selectWithdrawal != null && item.id != null && item.id.equals(selectWithdrawal.id)) {
                keep = item;
            }
        }
        selectWithdrawal = keep != null ? keep : carryCashData.normalWithdrawAmountList.get(0);
        for (int i = 0; i < carryCashData.normalWithdrawAmountList.size(); i++) {
            CoinCashWithDrawal item = carryCashData.normalWithdrawAmountList.get(i);
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setText(item.amount + "元");
            button.setTag(item);
            amountGroup.addView(button);
            if (item == selectWithdrawal) {
                button.setChecked(true);
            }
        }
        amountGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View checked = group.findViewById(checkedId);
            if (checked != null) {
                selectWithdrawal = (CoinCashWithDrawal) checked.getTag();
            }
        });
        EventBus.getDefault().post(new UpdateCashScrollViewHeightEvent());
    }

    /** The withdrawal for the chosen tier, or null when there is none. */
    public WithDrawalBody getWithDrawalData() {
        if (selectWithdrawal == null) {
            return null;
        }
        WithDrawalBody body = new WithDrawalBody();
        body.cashType = 1;
        try {
            body.amount = Double.parseDouble(selectWithdrawal.amount);
            body.id = Integer.parseInt(selectWithdrawal.id);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        body.coinType = selectWithdrawal.type;
        return body;
    }
}
