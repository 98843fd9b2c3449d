/*
 * Defines int codes for task kinds, 0 through 11 plus -1 for any other kind, as constants of an
 * annotation type that can mark int values holding such a code.
 */
package com.qualavel.client.ui.business;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept only in source, so the annotation leaves no trace in the compiled classes.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GoldTaskType {
    int SOFTKEYBOARD_TASK = 0;
    int DAILY_WELFARE_TASK = 1;
    int VIDEO_TASK = 2;
    int NOVICE_TASK = 3;
    int H5_GAME_TASK = 4;
    int DAILY_GIFTBOX_TASK = 5;
    int VIDEO_FINISH_TASK = 6;
    int SOFTKEYBOARDDOUBLE_TASK = 7;
    int SOFTKEYBOARDDOUBLE_RESULT_GOLD_TASK = 8;
    int H5_GAME_DOUBLE_TASK = 9;
    int DAILY_DAILY_CHECK_VIDEO_TASK = 10;
    int DAILY_DAILY_CHECK_VIDEO_FINISH_TASK = 11;
    int OTHER_TASK = -1;
}
