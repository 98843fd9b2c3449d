/*
 * Decides from two stored preferences whether the soft-keyboard guide should show: true while the
 * first-open flag (default true) is set or the third-show flag (default false) is not, and false
 * only when both are flipped.
 */
package com.qualavel.client.ui.business;

import com.qualavel.client.App;
import common.support.utils.SPUtils;

public class SoftKeyBoardGuideTools {

    public static boolean isShowSoftKeyBoardGuide() {
        boolean isFirstOpen = (boolean) SPUtils.get(App.getInstance(),
                "IS_FIRST_OPEN_SOFTKEYBOARD_V1", true);
        boolean isThirdShow = (boolean) SPUtils.get(App.getInstance(),
                "IS_THIRD_SHOW_SOFTKEYBOARD", false);


        if (isFirstOpen) {
            return true;
        }
        if (!isThirdShow) {
            return true;
        }
        return false;

    }
}
