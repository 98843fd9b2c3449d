/*
 * Tab entry that pairs the fixed TAB_NAME label with an EntertainmentTaskFragment, created anew
 * each time createPage is called.
 */
package com.qualavel.entertainment.task.view.tab;

import android.support.v4.app.Fragment;

import com.qualavel.entertainment.task.view.fragment.EntertainmentTaskFragment;

public class TaskPage implements EntertainmentPage {
    public final static String TAB_NAME = "任务奖励";

    @Override
    public Fragment createPage() {
        return new EntertainmentTaskFragment();
    }

    @Override
    public String getName() {
        return TAB_NAME;
    }
}
