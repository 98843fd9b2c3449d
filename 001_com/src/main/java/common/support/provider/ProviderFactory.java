/*
 * Resolves each cross-module service by asking ARouter on every call, and falls back to one lazily
 * built local instance kept in this singleton. A lookup that throws is logged and treated as
 * absent. The local expression provider keeps its list in SPUtils as a JSON string and rewrites
 * the whole list on each save.
 */
package common.support.provider;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands out the services of other modules. Each is looked up through ARouter by its interface;
 * while no module provides one, a built-in one is used.
 */
public class ProviderFactory {

    private static final String TAG = "ProviderFactory";

    private static volatile ProviderFactory sInstance;

    /**
     * Built on the first call that finds no registered provider, then reused.
     */
    private IExpressionMakeProvider localExpressionMakeProvider;

    public static ProviderFactory getInstance() {
        if (sInstance == null) {
            synchronized (ProviderFactory.class) {
                if (sInstance == null) {
                    sInstance = new ProviderFactory();
                }
            }
        }
        return sInstance;
    }

    private IMainAppProvider mainAppProvider;

    /**
     * The app's service (downloads and installs promoted apps): one registered with ARouter, or
     * the built-in DownloadAppProvider.
     */
    public IMainAppProvider getMainAppProvider() {
        IMainAppProvider provider = null;
        try {
            // The ARouter answer is never cached here; every call asks again.
            provider = ARouter.getInstance().navigation(IMainAppProvider.class);
        } catch (Exception e) {
            Logger.e(TAG, "no main app provider", e);
        }
        // A registered provider always wins over the built-in one.
        if (provider != null) {
            return provider;
        }
        // Locking on this keeps two threads from building two fallback instances.
        synchronized (this) {
            if (mainAppProvider == null) {
                mainAppProvider = new common.support.download.DownloadAppProvider();
            }
            return mainAppProvider;
        }
    }

    /**
     * The expression maker module's service, or the built-in LocalExpressionMakeProvider.
     */
    public IExpressionMakeProvider getExpressionMakeProvider() {
        IExpressionMakeProvider provider = null;
        try {
            // Resolved the same way as the main app provider: ARouter first on every call, then
            // the shared local instance.
            provider = ARouter.getInstance().navigation(IExpressionMakeProvider.class);
        } catch (Exception e) {
            Logger.e(TAG, "no expression make provider", e);
        }
        if (provider != null) {
            return provider;
        }
        synchronized (this) {
            if (localExpressionMakeProvider == null) {
                localExpressionMakeProvider = new LocalExpressionMakeProvider();
            }
            return localExpressionMakeProvider;
        }
    }

    /**
     * Keeps made expressions as a JSON list in SPUtils under KEY_LOCAL_EXPRESSIONS, newest first,
     * one entry per id, at most MAX_COUNT.
     */
    static class LocalExpressionMakeProvider implements IExpressionMakeProvider {

        /**
         * The SPUtils key under which the whole JSON list is kept.
         */
        static final String KEY_LOCAL_EXPRESSIONS = "local_made_expressions";
        static final int MAX_COUNT = 100;

        static class LocalExpression {
            long id;
            String path;
            String content;
            long time;
        }

        /**
         * Needs no setup, because all of its state lives in SPUtils.
         */
        @Override
        public void init(Context context) {
        }

        /**
         * Synchronized, so two saves cannot both read the same old list and lose one of the
         * entries.
         */
        @Override
        public synchronized void saveLocalExpression(Context context, long id, String path, String content) {
            Gson gson = new Gson();
            List<LocalExpression> list = null;
            String json = SPUtils.getString(context, KEY_LOCAL_EXPRESSIONS, "");
            try {
                // Gson returns null for the empty default, and that case is handled below in the
                // same way as a corrupt list.
                list = gson.fromJson(json, new TypeToken<List<LocalExpression>>() {
                }.getType());
            } catch (Exception e) {
                Logger.e(TAG, "bad local expression list", e);
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            Iterator<LocalExpression> iterator = list.iterator();
            while (iterator.hasNext()) {
                // Removes every older entry with this id, so saving it again moves it to the front
                // with the new path, content and time.
                if (iterator.next().id == id) {
                    iterator.remove();
                }
            }
            LocalExpression expression = new LocalExpression();
            expression.id = id;
            expression.path = path;
            expression.content = content;
            expression.time = System.currentTimeMillis();
            list.add(0, expression);
            // Keeps the newest first. With 100 entries already stored, a 101st save removes the
            // oldest entry at the end.
            while (list.size() > MAX_COUNT) {
                list.remove(list.size() - 1);
            }
            SPUtils.put(context, KEY_LOCAL_EXPRESSIONS, gson.toJson(list));
        }
    }
}
