/*
 * Contract for a tab: it builds the tab's fragment and supplies its display name.
 */
package com.qualavel.entertainment.task.view.tab;

import android.support.v4.app.Fragment;

public interface EntertainmentPage {

    Fragment createPage();

    String getName();
}
