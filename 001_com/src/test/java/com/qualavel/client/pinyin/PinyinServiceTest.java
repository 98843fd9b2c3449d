/*
 * Checks that PinyinService's IPinyin binder passes typing events to a listener registered through
 * it. The test server and the service come up first. The listener registers, and options are set.
 * Only then are key presses fed to the shared KeyRecordTracker instance, and those presses must
 * reach the binder's listener.
 */
package com.qualavel.client.pinyin;

import android.content.Intent;
import android.os.RemoteException;

import com.brinotia.inputmethod.IPinyin;
import com.brinotia.inputmethod.IPinyinListener;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.service.PinyinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Typing events to other components through PinyinService's IPinyin binder. */
@RunWith(RobolectricTestRunner.class)
public class PinyinServiceTest {

    @Test
    public void listenersGetEveryNthKey() throws RemoteException {
        appserver.AppServer server = AppTestEnv.startServer();
        IPinyin binder = IPinyin.Stub.asInterface(Robolectric.buildService(PinyinService.class).create().get()
                .onBind(new Intent()));
        List<Long> events = new ArrayList<>();
        binder.registerCallback(new IPinyinListener.Stub() {
            @Override
            public void onTypeingEvent(long id) {
                events.add(id);
            }
        });
        // With an interval of 2, the assertion below expects five presses to give exactly two
        // events.
        binder.setOptions(true, 2);
        // The keyboard side, as PinyinIME makes it in onCreate.
        PinyinIME ime = Robolectric.buildService(PinyinIME.class).create().get();
        for (int i = 0; i < 5; i++) {
            KeyRecordTracker.getInstance().onProcessKey(29);
        }
        assertEquals(2, events.size());
        server.stop();
        // Clearing EventBus's default instance keeps this test's subscribers from reaching later
        // tests.
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }
}
