/*
 * Shows the main fuzzy switch followed by one switch per entry of PAIRS, each pair starting in the
 * state its bit has in the stored mask. Whenever any row changes, the activity records the new
 * state on that row, rebuilds the whole mask from the pair rows and stores it; bit i belongs to
 * PAIRS[i]. The rows list is the only source for that rebuild, so its order must match PAIRS.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fuzzy syllables: the main switch (KEY_SETTING_SWITCH_FUZZY_SYLLABLES) and one switch per sound
 * pair; the pairs switched on are kept as bits of KEY_SETTING_FRZZY_SYLLABLES_DATA, which the
 * keyboard hands to the pinyin engine.
 */
public class ThirdInSettingActivity extends BaseActivity implements SettingInputAdapter.ItemChangeListener {
    static final String KEY_FUZZY = "KEY_SETTING_SWITCH_FUZZY_SYLLABLES";
    static final String KEY_FUZZY_DATA = "KEY_SETTING_FRZZY_SYLLABLES_DATA";
    /**
     * The order fixes the bit positions: index i is bit 1 << i, so reordering or inserting entries
     * changes what already stored masks mean. The 11 entries use bits 0 to 10.
     */
    static final String[] PAIRS = {"z=zh", "c=ch", "s=sh", "n=l", "f=h", "r=l", "an=ang", "en=eng", "in=ing",
            "ian=iang", "uan=uang"};
    private final List<InputSwitch> rows = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    protected void initViews() {
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        SettingInputAdapter adapter = new SettingInputAdapter(this);
        adapter.setItemChangeListener(this);
        recycleView.setAdapter(adapter);
        // A missing key gives the default 0, meaning no pair is on.
        int mask = (int) SPUtils.get(BaseApp.getContext(), KEY_FUZZY_DATA, 0);
        rows.add(SettingUtil.getInputSwitch(3, "模糊音", KEY_FUZZY, false, false, false));
        for (int i = 0; i < PAIRS.length; i++) {
            // Each pair gets its own key, suffixed with its index. With a stored mask of 10
            // (binary 1010), c=ch and n=l start on.
            rows.add(SettingUtil.getInputSwitch(3, PAIRS[i], KEY_FUZZY + "_" + i, (mask & (1 << i)) != 0, false, false));
        }
        adapter.setInputSwitchs(rows);
    }

    @Override
    public void onItemChange(int position, boolean status, InputSwitch inputSwitch) {
        // The status is set before the rebuild so the changed row already counts in the new mask.
        inputSwitch.setSwitchStatus(status);
        int mask = 0;
        for (int i = 0; i < PAIRS.length; i++) {
            // The index is offset by one because row 0 is the main switch, which has no bit in the
            // mask.
            if (rows.get(i + 1).isSwitchStatus()) {
                mask |= 1 << i;
            }
        }
        SPUtils.put(BaseApp.getContext(), KEY_FUZZY_DATA, mask);
    }

    @Override
    protected void initData() {
        setTitleText(getIntent().getStringExtra("KEY_INPUTSWITCHTITLE"));
        setTitleTextColor(Color.BLACK);
    }

    @Override
    protected boolean needFullScreen() {
        return false;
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
}
