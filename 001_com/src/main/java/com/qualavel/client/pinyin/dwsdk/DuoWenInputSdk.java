/*
 * Feeds keys to the pinyin core, which is started on first use from the stored context, after
 * mapping Android key codes to the core's character codes. The candidates are then read back
 * through IMCoreInputSdk. init must run before a key for that lazy start to happen, and release
 * drops the context again.
 */
package com.qualavel.client.pinyin.dwsdk;

import android.content.Context;

import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;

import common.support.utils.Logger;

/**
 * Input path for the keyboards outside Chinese 26/9-key (and for when the core did not load): keys
 * go to the same pinyin core as plain characters, and the answer is read the same way.
 */
public class DuoWenInputSdk {
    private static final String TAG = "DuoWenInputSdk";
    private static volatile DuoWenInputSdk instance;
    private Context context;

    public static DuoWenInputSdk getInstance() {
        if (instance == null) {
            synchronized (DuoWenInputSdk.class) {
                if (instance == null) {
                    instance = new DuoWenInputSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context when one exists, so the service context itself is not held
        // by the process-wide instance.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Key codes 8 and 134 delete; letter key codes (29-54) become letters.
     */
    public InputCandidate handleKey(int keyCode, int keyBoardMode) {
        int code = keyCode;
        // 134 and 67 both become 8, the code the core takes for delete.
        if (code == 134 || code == 67) {
            code = 8;
        } else if (code >= 29 && code <= 54) {
            // Letter key codes become lower-case characters: 29 gives 'a' (97) and 54 gives 'z'
            // (122); any other code is passed on unchanged.
            code = code - 29 + 'a';
        }
        // Starts the core lazily; if init was never called or release cleared the context, no
        // start is tried.
        if (!IMCoreService.isInit() && context != null) {
            IMCoreService.coreInit(context, null, null);
        }
        boolean taken = IMCoreService.keyInput(code, 0, 0);
        Logger.d(TAG, "handleKey " + keyCode + " taken " + taken);
        // The mapped code, not the original key code, goes on to IMCoreInputSdk, which builds the
        // InputCandidate that is returned.
        return IMCoreInputSdk.getInstance().handleKey(code, keyBoardMode, null);
    }

    public void confirmChoose(int index) {
        IMCoreService.chooseCandidate(index);
    }

    public void reset() {
        IMCoreService.resetInput();
    }

    public void release() {
        IMCoreService.resetInput();
        context = null;
    }
}
