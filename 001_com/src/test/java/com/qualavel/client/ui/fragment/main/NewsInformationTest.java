/*
 * Robolectric test that hosts NewsInformationFragment in a bare AppCompatActivity. It checks that
 * the fragment put the news portal fragment in its own child fragment manager, inside its
 * llyNewsInfo container.
 */
package com.qualavel.client.ui.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.qualavel.client.R;
import com.yidian.newssdk.exportui.NewsPortalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news page: it embeds the news SDK's portal in its content area.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsInformationTest {

    @Test
    public void embedsTheNewsPortal() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsInformationFragment page = new NewsInformationFragment();
        // commitNow runs the fragment's view creation at once, so its child fragments are in place
        // when looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        Fragment portal = page.getChildFragmentManager().findFragmentById(R.id.llyNewsInfo);
        assertTrue(portal instanceof NewsPortalFragment);
        assertEquals(page.getView().findViewById(R.id.llyNewsInfo), portal.getView().getParent());
    }
}
