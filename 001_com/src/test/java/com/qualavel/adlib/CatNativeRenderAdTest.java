/*
 * Shows a native render ad through AdBussinessService into a hidden FrameLayout and records the
 * listener's calls as strings. After the main looper runs, the root must be visible. A click on
 * the root must then add a click event after the show event, so the expected list is exactly show
 * then click, in that order.
 */
package com.qualavel.adlib;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.dhcw.sdk.BDAdvanceNativeRenderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import common.biz.ServiceManager;
import common.biz.service.AdBussinessService;
import common.biz.service.CatAdListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The native render ad: loaded through the BD advance SDK, shown in the caller's view, tapped. */
@RunWith(RobolectricTestRunner.class)
public class CatNativeRenderAdTest {

    @Test
    public void showLoadsTheAdBindsItIntoTheViewAndReportsItsTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // Starts hidden, so the VISIBLE check below proves that the show path made the view
        // visible.
        root.setVisibility(View.GONE);
        List<String> events = new ArrayList<>();
        ServiceManager.getService(AdBussinessService.class).showCatNativeRenderAd(activity, root, "cat_1", new CatAdListener() {
            @Override
            public void onAdShow(BDAdvanceNativeRenderItem ad) {
                events.add("show " + ad.getAdId());
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }
        });
        // Lets the load and the bind posted to the main looper run before the view and the events
        // are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.getVisibility());
        root.performClick();
        // The list prints as [show cat_1, click], so the ad id must equal the position id passed
        // in, and any extra or reordered event fails the match.
        assertEquals("[show cat_1, click]", events.toString());
    }
}
