/*
 * Settings screen whose main list is built once, from parallel arrays, into InputSwitch rows shown
 * by a SettingInputAdapter. The adapter's click and toggle callbacks open sub-screens and record
 * counts. The Chinese input rows are read from stored preferences each resume. When both runtime
 * checks pass, the stored correction and fuzzy values are also sent to IMCoreService. That list is
 * created in initView, which runs from onViewCreated before the first onResume clears and refills
 * it.
 */
package com.qualavel.client.homenews;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.R;
import com.qualavel.client.ui.setting.InputSettingActivity;
import com.qualavel.client.ui.setting.PageUtil;
import com.qualavel.client.ui.setting.SettingInputAdapter;
import com.qualavel.client.ui.setting.SoundVibraActivity;
import com.qualavel.client.ui.setting.TextSizeSettingActivity;

import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings list built from parallel arrays. The Chinese input sub-options are rebuilt on every
 * resume and handed to InputSettingActivity.
 */
public class SettingTrilaModeFragment extends Fragment implements SettingInputAdapter.ItemViewListener, SettingInputAdapter.ItemChangeListener {

    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;

    /**
     * The four arrays are read at the same index for each row, so every one must have title.length
     * entries.
     */
    private String[] title = {"输入设置", "中文输入", "上滑输入数字或符号", "键盘设置", "按键反馈", "候选字大小", "候选区显示剪切板内容"};
    /**
     * Rows of type 3 get their on/off status read from stored preferences.
     */
    private int[] type = {1, 2, 3, 1, 2, 2, 3};
    private boolean[] isNeedSwitchStatus = {false, false, false, false, false, false, false};
    /**
     * Only the type 3 rows' keys are looked up below. The empty keys are set on their rows but
     * never read.
     */
    private String[] key = {"", "", "KEY_SETTING_SWITCH_SLIDING_UP_INPUT", "", "", "", "KEY_SETTING_SWITCH_CLIPBOARD"};

    /**
     * Declared as ArrayList because Bundle.putParcelableArrayList needs one when the list is
     * passed on click.
     */
    private ArrayList<InputSwitch> chineseInputList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trila_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        settingInputAdapter = new SettingInputAdapter(getContext());
        recycleView.setAdapter(settingInputAdapter);
        settingInputAdapter.setItemViewListener(this);
        settingInputAdapter.setItemChangeListener(this);

        List<InputSwitch> inputSwitchList = new ArrayList<>();
        for (int i = 0; i < title.length; i++) {
            InputSwitch inputSwitch = new InputSwitch();
            inputSwitch.setType(type[i]);
            inputSwitch.setTitle(title[i]);
            inputSwitch.setNeedSwitchStatus(isNeedSwitchStatus[i]);
            inputSwitch.setSaveKey(key[i]);
            if (type[i] == 3) {
                // Defaults to true when nothing is stored, so these switches start on.
                boolean switchStatus = (boolean) SPUtils.get(getContext(), key[i], true);
                inputSwitch.setSwitchStatus(switchStatus);
            }
            inputSwitchList.add(inputSwitch);
        }
        settingInputAdapter.setInputSwitchs(inputSwitchList);

        // Created here, before any onResume, so onResume always finds a list to clear.
        chineseInputList = new ArrayList<>();

        CountUtil.doShow(BaseApp.getContext(), 44, 377);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt each time the screen returns, so stored changes made elsewhere are read again.
        initChineseInputDatas();
    }

    private void initChineseInputDatas() {
        // Cleared first so repeated resumes do not append duplicate rows.
        chineseInputList.clear();
        InputSwitch fuzzyVoice = new InputSwitch();
        fuzzyVoice.setType(2);
        fuzzyVoice.setTitle("模糊音设置");
        fuzzyVoice.setNeedSwitchStatus(true);
        fuzzyVoice.setSaveKey("KEY_SETTING_SWITCH_FUZZY_SYLLABLES");
        // Defaults differ per option: fuzzy syllables and the space-key choice default off, while
        // association and correction default on.
        fuzzyVoice.setSwitchStatus((boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false));
        chineseInputList.add(fuzzyVoice);

        InputSwitch chainThink = new InputSwitch();
        chainThink.setType(3);
        chainThink.setTitle("中文联想");
        chainThink.setSaveKey("KEY_SETTING_SWITCH_THINKS");
        chainThink.setSwitchStatus((boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_THINKS", true));
        chineseInputList.add(chainThink);

        InputSwitch blankSpaceThink = new InputSwitch();
        blankSpaceThink.setType(3);
        blankSpaceThink.setTitle("空格键选择联想词");
        blankSpaceThink.setSaveKey("KEY_SETTING_SWITCH_SPACE_THINKS");
        blankSpaceThink.setSwitchStatus((boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", false));
        chineseInputList.add(blankSpaceThink);

        InputSwitch errorcorrect = new InputSwitch();
        errorcorrect.setType(3);
        errorcorrect.setTitle("智能纠错");
        errorcorrect.setSaveKey("KEY_SETTING_SWITCH_ERRORCORRECT");
        boolean errorcorrectStatus = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", true);
        errorcorrect.setSwitchStatus(errorcorrectStatus);
        chineseInputList.add(errorcorrect);


        // Same key and default as the fuzzy row above, read again for the core call.
        boolean fuzzyVoiceStatus = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        int fuzzyVoiceValue = (int) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);

        // Both BasePermissionUtils.checkIsDefault and BaseApp.isInitSoSuccess must hold. Otherwise
        // only the list is refreshed.
        if (BasePermissionUtils.checkIsDefault(BaseApp.getContext()) && BaseApp.isInitSoSuccess) {
            // The fuzzy data value is sent only when fuzzy input is on. Example: status false with
            // stored data 5 sends 0, while status true sends 5.
            IMCoreService.setOptions(errorcorrectStatus, fuzzyVoiceStatus ? fuzzyVoiceValue : 0);
        }
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        Bundle bundle;
        // Positions are compared against the order the rows were built in, so reordering the
        // arrays changes which row opens which screen.
        switch (position) {
            case 1:
                bundle = new Bundle();
                // Passes the list rebuilt in the latest onResume, with the clicked row's title as
                // the screen title.
                bundle.putParcelableArrayList("KEY_INPUTSWITCH", chineseInputList);
                bundle.putString("KEY_INPUTSWITCHTITLE", inputSwitch.getTitle());
                PageUtil.jumpToActivity(getContext(), InputSettingActivity.class, bundle);
                CountUtil.doClick(BaseApp.getContext(), 44, 378);
                break;
            case 4:
                PageUtil.jumpToActivity(getContext(), SoundVibraActivity.class);
                CountUtil.doClick(BaseApp.getContext(), 44, 381);
                break;
            case 5:
                PageUtil.jumpToActivity(getContext(), TextSizeSettingActivity.class);
                CountUtil.doClick(BaseApp.getContext(), 44, 382);
                break;
        }
    }

    @Override
    public void onItemChange(int position, boolean chekedStatus, InputSwitch inputSwitch) {
        // The new switch state is reported as "1" for on and "0" for off. Other positions record
        // nothing.
        HashMap<String, String> eventParams = new HashMap<>();
        switch (position) {
            case 3:
                eventParams.put("state", chekedStatus ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 380, eventParams);
                break;
            case 6:
                eventParams.put("state", chekedStatus ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 383, eventParams);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The close count is recorded before the superclass teardown.
        CountUtil.doClose(BaseApp.getContext(), 44, 654);
        super.onDestroy();
    }
}
