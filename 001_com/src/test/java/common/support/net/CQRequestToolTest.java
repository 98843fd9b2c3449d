/*
 * Robolectric tests that send requests through CQRequestTool to a local AppServer, in the way the
 * app's own code makes them, and check what reaches the listener. Each test stores whatever
 * callback runs in an AtomicReference and polls AppTestEnv.idleUntil until it is non-null. Success
 * and failure both end the wait, and the type of the stored value tells which branch ran. The coin
 * test claims the same task code twice through addTaskCoin and checks the server's balance after
 * each claim.
 */
package common.support.net;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Requests go through CQRequestTool and NetUtils to the server stand-in, as the jobs make them. */
@RunWith(RobolectricTestRunner.class)
public class CQRequestToolTest {

    private AppServer server;
    /**
     * The Robolectric application; JUnit builds a new test instance for each test, so this field
     * is read once per test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configRequestGetsTheServersConfig() {
        server.state().setConfig("cornerCnt", 7);
        AtomicReference<Object> got = new AtomicReference<>();
        // Only onSuccess stores an AppConfig. onFail stores a String, so a failure makes the cast
        // in the assertion below throw instead of passing.
        CQRequestTool.getConfig(context, AppConfig.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Params go out unchanged: the config request adds nothing.
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                got.set(data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                got.set("fail " + code);
            }
        });
        assertTrue(AppTestEnv.idleUntil(() -> got.get() != null));
        assertEquals(7, ((AppConfig) got.get()).data.cornerCnt);
        // The server's request log shows that getConfig went out as a GET to /config.
        assertTrue(server.requests().contains("GET /config"));
    }

    /**
     * Returns the parsed ConfirmOrDoubleCoinResponse on success or the Integer failure code, so
     * callers tell the two branches apart by type.
     */
    private Object addTaskCoin(String code) {
        AtomicReference<Object> got = new AtomicReference<>();
        CQRequestTool.taskAddCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // The task code decides which task's coins are claimed.
                params.put("code", code);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                got.set(data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                got.set(code);
            }
        });
        assertTrue(AppTestEnv.idleUntil(() -> got.get() != null));
        return got.get();
    }

    @Test
    public void coinsAreAddedOnceAndTheSecondClaimTakesTheErrorBranch() {
        long before = server.state().balance();
        ConfirmOrDoubleCoinResponse first = (ConfirmOrDoubleCoinResponse) addTaskCoin("G_FENXIANG");
        // The first claim adds 50: with a starting balance of, say, 100, both the answer and the
        // server must report 150.
        assertEquals(50, first.data.coin);
        assertEquals(before + 50, first.data.balance);
        assertEquals(before + 50, server.state().balance());

        // Claiming the same code again must take onFail with a code other than 200. It must also
        // leave the balance where the first claim put it, so coins are not added twice.
        Object second = addTaskCoin("G_FENXIANG");
        assertTrue("second claim should fail, got " + second, second instanceof Integer);
        // 200 is boxed to an Integer, so this compares the failure code by value.
        assertNotEquals(200, second);
        assertEquals(before + 50, server.state().balance());
    }
}
