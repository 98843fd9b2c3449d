/*
 * Tab entry that builds a new MainEntertainmentFragment on each createPage call and returns the
 * fixed TAB_NAME string as its name.
 */
package com.qualavel.entertainment.task.view.tab;

import android.support.v4.app.Fragment;

import com.qualavel.entertainment.game.view.fragment.MainEntertainmentFragment;

public class MainGamePage implements EntertainmentPage {

    public final static String TAB_NAME = "休闲玩乐";

    @Override
    public Fragment createPage() {
        return new MainEntertainmentFragment();
    }

    @Override
    public String getName() {
        return TAB_NAME;
    }
}
