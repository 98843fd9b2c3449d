/*
 * Keeps one offset under LOCK. Once synced, now() adds elapsedRealtime to it; otherwise now() asks
 * startSyncIfDue to launch sync on a daemon thread. That thread sends a HEAD request and writes
 * the offset back under the same lock. syncing prevents parallel attempts and lastAttemptElapsed
 * throttles retries.
 */
package common.support.time;

import android.os.SystemClock;
import android.text.TextUtils;

import common.support.net.Urls;
import common.support.utils.Logger;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Time that does not follow the device clock, so moving the clock does not change it (used by
 * the idle game, which pays for elapsed time). It is taken from the Date header of the app's own
 * server and then carried forward with the monotonic SystemClock.elapsedRealtime().
 * <p>
 * The first now() starts the sync on a background thread and, like every call before the sync
 * succeeded, throws IllegalStateException; callers then fall back to the device clock. A failed
 * sync is retried by a later now() after RETRY_INTERVAL_MS.
 */
public class TrueTime {

    private static final String TAG = "TrueTime";
    private static final long RETRY_INTERVAL_MS = 60 * 1000L;
    private static final long TIMEOUT_SECONDS = 10;

    private static final Object LOCK = new Object();
    /**
     * Server time minus elapsedRealtime at the moment of the sync; 0 until a sync succeeded.
     */
    private static long serverTimeAtBoot = 0;
    private static boolean synced = false;
    private static boolean syncing = false;
    /**
     * -1 marks "never attempted", so the first call is never throttled.
     */
    private static long lastAttemptElapsed = -1;

    private TrueTime() {
    }

    /**
     * @return the current server-based time
     * @throws IllegalStateException while no sync with the server has succeeded yet
     */
    public static Date now() {
        // The check and the sync launch share LOCK with the sync's write-back, so a sync that
        // finishes concurrently is either fully seen or not seen at all. The exception is thrown
        // after the lock is released.
        synchronized (LOCK) {
            if (synced) {
                return new Date(serverTimeAtBoot + SystemClock.elapsedRealtime());
            }
            startSyncIfDue();
        }
        throw new IllegalStateException("TrueTime is not synced with the server yet");
    }

    private static void startSyncIfDue() {
        long elapsed = SystemClock.elapsedRealtime();
        // An attempt in flight blocks a new one. After an attempt at elapsed 10,000, a call at
        // 50,000 (40,000 since) is skipped and one at 70,000 starts again.
        if (syncing || (lastAttemptElapsed >= 0 && elapsed - lastAttemptElapsed < RETRY_INTERVAL_MS)) {
            return;
        }
        String baseUrl = Urls.getBaseUrl();
        // An empty base url starts nothing and leaves lastAttemptElapsed unchanged, so the next
        // now() tries again at once.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // Set while the caller holds LOCK and before the thread starts, so a second now() cannot
        // launch another sync.
        syncing = true;
        lastAttemptElapsed = elapsed;
        Thread thread = new Thread(() -> sync(baseUrl), "TrueTime-sync");
        // A daemon thread, so a hanging request never keeps the process's JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private static void sync(String baseUrl) {
        // Stays 0 on any failure or missing Date header, and 0 tells the code below to change
        // nothing.
        long serverTime = 0;
        long elapsedAtAnswer = 0;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
            long sentAt = SystemClock.elapsedRealtime();
            // HEAD fetches only headers. The HTTP Date header has one-second resolution, so the
            // result is accurate only to about a second plus half the round trip.
            Request request = new Request.Builder().url(baseUrl + "/").head().build();
            try (Response response = client.newCall(request).execute()) {
                long receivedAt = SystemClock.elapsedRealtime();
                Date date = response.headers().getDate("Date");
                if (date != null) {
                    serverTime = date.getTime();
                    // The header was written somewhere between send and receive: take the middle.
                    elapsedAtAnswer = sentAt + (receivedAt - sentAt) / 2;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "sync failed " + e);
        }
        synchronized (LOCK) {
            // syncing is cleared on success and failure alike, so a later due now() can retry.
            // Once synced is true, now() never syncs again, and the offset holds for the rest of
            // the process.
            syncing = false;
            if (serverTime > 0) {
                serverTimeAtBoot = serverTime - elapsedAtAnswer;
                synced = true;
            }
        }
    }
}
