/*
 * Hosts expression search: R.id.content shows either a hot-word list or a results fragment.
 * Searches can come from the launching intent, later intents, a tapped hot word or the search
 * view's action. Once created, the results fragment is kept and reused for later searches. Back,
 * close, upload and search clicks each send a MonitorHelper event whose code depends on whether
 * results exist and whether its adapter holds data. A placeholder hint for the search box is
 * fetched separately and applied when it arrives.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.response.PalaceHolderResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.fragment.ExpressionSearchHotWordFragment;
import com.brinotia.jb.makeexpression.ui.fragment.ExpressionSearchResultFragment;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.event.OpenDialogEvent;
import common.support.location.LocationHelper;
import common.support.location.bean.Location;
import common.support.net.NetUtils;
import common.support.utils.ResUtil;
import common.support.widget.search.SearchView;

import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情包搜索
 */
public class ExpressionSearchActivity extends LocationActivity implements ExpressionSearchHotWordFragment.HotDetailListener, SearchView.SearchListener {

    private SearchView searchView;
    /**
     * Stays null until the first search; later searches reuse it instead of building a new
     * fragment.
     */
    private ExpressionSearchResultFragment searchResultFragment;
    private ExpressionSearchHotWordFragment hotWordFragment;

    private String search_txt;
    /**
     * Forwarded into the results fragment, either through its arguments or through search(key,
     * imageId).
     */
    private String imageId;
    private View backButton;
    private LinearLayout layout_bottom;
    private LinearLayout btn_uploadTemplet;

    private IExpressionMakePresenter expressionMakePresenter;
    private IExpressionMakeModel expressionMakeModel;

    private static final Logger logger = Logger.getLogger("SearchActivity");
    private static final int REQUEST_LOCATION = 1000;
    private boolean isStart = false;


    /**
     * Set only in onNewIntent and defaults to 0, so a results fragment created during onCreate
     * receives 0.
     */
    private int from = 0;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views with
        // findViewById.
        setContentView(R.layout.activity_expression_search);
        initViews();
        ImmersionBar.with(this).
                transparentStatusBar().
                statusBarDarkFont(true).
                autoStatusBarDarkModeEnable(true, 0.16f).
                init();
        getWindow().setBackgroundDrawable(new ColorDrawable(ResUtil.getColor(getBaseContext(), R.color.bg_f4f4f4)));


    }

    @Override
    protected boolean needLocation() {
        return true;
    }

    private Location lastLocation;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent != null) {
                search_txt = intent.getStringExtra(ConstantValues.TAG);
                imageId = intent.getStringExtra(ConstantValues.OPTION_ID);
                from = intent.getIntExtra("from", 0);
            }
            Log.i("LEOOOOOO", "search_text" + search_txt);
            searchWords(search_txt, imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Reads the launch extras, wires the click handlers and the search listener, and chooses the
     * first content fragment. It then starts the hint request.
     */
    private void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            search_txt = intent.getStringExtra(ConstantValues.TAG);
            imageId = intent.getStringExtra(ConstantValues.OPTION_ID);
        }
        expressionMakePresenter = new ExpressionMakePresenterImpl();
        expressionMakeModel = new ExpressionMakeModelImpl();
        backButton = findViewById(R.id.back_button);

        // Picks the close event code: 1180 with no results fragment, 1188 when its adapter has
        // items, otherwise 1192. The first argument is "0" here and "1" for the system back key.
        // finish() runs even if reporting throws.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (searchResultFragment != null) {

                        if (searchResultFragment.adapter != null) {
                            if (searchResultFragment.adapter.getDatas() != null && searchResultFragment.adapter.getDatas().size() > 0) {
                                MonitorHelper.closeUpload("0", 1188);
                            } else {
                                MonitorHelper.closeUpload("0", 1192);
                            }
                        } else {
                            MonitorHelper.closeUpload("0", 1192);
                        }
                    } else {
                        MonitorHelper.closeUpload("0", 1180);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                finish();
            }
        });

        searchView = (SearchView) findViewById(R.id.view_search);

        if (!TextUtils.isEmpty(search_txt)) {
            searchView.setText(search_txt);
        }


        // Routes the search view's search action to actionSearch.
        searchView.searchListener = this;

        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        btn_uploadTemplet = (LinearLayout) findViewById(R.id.btn_uploadTemplet);
        btn_uploadTemplet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the make screen before reporting, so a failure in the reporting step
                    // cannot block navigation. The code is 1186 when results are present and 1190
                    // otherwise.
                    expressionMakePresenter.openExpressionMake(getBaseContext());

                    if (searchResultFragment.adapter != null) {
                        if (searchResultFragment.adapter.getDatas() != null
                                && searchResultFragment.adapter.getDatas().size() > 0) {
                            MonitorHelper.clickUpload(null, 1186);
                        } else {
                            MonitorHelper.clickUpload(null, 1190);
                        }
                    } else {
                        MonitorHelper.clickUpload(null, 1190);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A non-empty launch keyword goes straight to results; with no keyword, the hot-word list
        // is shown.
        if (!TextUtils.isEmpty(search_txt)) {
            addSearchFragment(search_txt);
        } else {
            addHotWordFragment();
        }
        getHolder();
    }



    /**
     * Runs asynchronously. onParams passes the parameters through unchanged. On success the data
     * is cast to PalaceHolderResponse, and the hint is set only when its data is non-empty. A
     * failed cast is caught, and onFail does nothing, so the existing hint stays.
     */
    public void getHolder() {
        expressionMakeModel.getPalaceHolder(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    PalaceHolderResponse palaceHolderResponse = (PalaceHolderResponse) data;
                    if (searchView != null && !TextUtils.isEmpty(palaceHolderResponse.data)) {
                        searchView.setHint(palaceHolderResponse.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int failType, String code, Object tag) {

            }
        });

    }

    /**
     * Uses add rather than replace and registers this activity, so a tapped word comes back
     * through getWord.
     */
    public void addHotWordFragment() {
        hotWordFragment = new ExpressionSearchHotWordFragment();
        hotWordFragment.setHotDetailListener(this);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, hotWordFragment)
                .commit();
    }

    /**
     * Each call builds a new fragment and overwrites the field. Its arguments are the keyword, the
     * current imageId field and from. Any hot-word fragment is removed in its own transaction, and
     * replace then clears whatever else is in R.id.content.
     */
    public synchronized void addSearchFragment(String searchText) {
        searchResultFragment = new ExpressionSearchResultFragment();
        searchResultFragment.setSearchView(searchView);
        Bundle bundle = new Bundle();
        bundle.putString(ConstantValues.KEY_STRING, searchText);

        bundle.putString(ConstantValues.OPTION_ID, imageId);
        bundle.putInt("from", from);

        searchResultFragment.setArguments(bundle);

        if (hotWordFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(hotWordFragment).commit();

        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, searchResultFragment)
                .commit();
    }

    /**
     * The first call creates the results fragment; later calls pass the key to the existing one.
     * Either way the bottom bar is shown and the keyboard is hidden. The search box text is not
     * changed here.
     */
    public void searchWords(String key) {
        if (searchResultFragment == null) {
            addSearchFragment(key);

        } else {
            searchResultFragment.search(key);
        }
        layout_bottom.setVisibility(View.VISIBLE);

        HideKeyboard();
    }

    /**
     * This variant passes imageId to an existing fragment. A newly created fragment takes imageId
     * from the field instead, which onNewIntent has already updated. The box text is replaced only
     * for a non-empty key.
     */
    public void searchWords(String key, String imageId) {
        if (searchResultFragment == null) {
            addSearchFragment(key);
        } else {
            searchResultFragment.search(key, imageId);
        }
        if (!TextUtils.isEmpty(key)) {
            searchView.setText(key);
        }
        layout_bottom.setVisibility(View.VISIBLE);
        HideKeyboard();
    }


    @Override
    public void getWord(String word) {
        searchWords(word);
        if (!TextUtils.isEmpty(word))
            searchView.setText(word);


    }

    @Override
    public void onBackPressed() {
        try {
            if (searchResultFragment != null) {
                if (searchResultFragment.adapter != null) {

                    if (searchResultFragment.adapter.getDatas() != null && searchResultFragment.adapter.getDatas().size() > 0) {
                        MonitorHelper.closeUpload("1", 1188);
                    } else {
                        MonitorHelper.closeUpload("1", 1192);
                    }
                } else {
                    MonitorHelper.closeUpload("1", 1192);
                }
            } else {
                MonitorHelper.closeUpload("1", 1180);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().post(new OpenDialogEvent());

        super.onDestroy();
    }

    @Override
    public void actionSearch(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            try {

                if (searchResultFragment == null) {
                    MonitorHelper.clickUpload(keyWord, 1179);
                } else {
                    if (searchResultFragment.adapter != null) {

                        if (searchResultFragment.adapter.getDatas() != null && searchResultFragment.adapter.getDatas().size() > 0) {
                            MonitorHelper.clickUpload(keyWord, 1181);
                        } else {
                            MonitorHelper.clickUpload(keyWord, 1189);
                        }
                    } else {
                        MonitorHelper.clickUpload(keyWord, 1189);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            searchWords(keyWord);
        }
    }

    private LocationHelper locationHelper;

    /**
     * Hides the keyboard only while the input method is active, using the search field's
     * application window token. Any exception, for example a missing view, is caught and printed.
     */
    public void HideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchView.edit_search.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
