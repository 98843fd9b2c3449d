/*
 * Builds the shown line in refresh from two pieces of state, the pinyin string and the optional
 * cloud result. Every setter and reset calls refresh, so the text always matches the state.
 */
package com.qualavel.client.pinyin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatTextView;

import com.lib.pinyincore.Cloud;

/**
 * The floating line above the keyboard with the pinyin being composed and, after it, the cloud
 * reading of the whole input when one came back.
 */
public class ComposingView extends AppCompatTextView {
    private PinyinIME mIme;
    /**
     * Never null, because setComposStrTxt turns null into an empty string.
     */
    private String mComposStr = "";
    private Cloud mCloud;
    private boolean mFirstCloud;
    private long mCloudCounter;

    public ComposingView(Context context) {
        super(context);
    }

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImei(PinyinIME ime) {
        mIme = ime;
    }

    public void setComposStrTxt(String str) {
        mComposStr = str == null ? "" : str;
        refresh();
    }

    public String getComposStrTxt() {
        return mComposStr;
    }

    public void setCloudResult(Cloud cloud) {
        // Marks the cloud word as not the first reading, with counter 0.
        setCloudResult(cloud, false, 0);
    }

    /**
     * first tells whether the cloud word is the first reading (not the alternative).
     */
    public void setCloudResult(Cloud cloud, boolean first, long counter) {
        mCloud = cloud;
        mFirstCloud = first;
        mCloudCounter = counter;
        refresh();
    }

    public String getCloudResult() {
        return mCloud == null ? null : mCloud.hz;
    }

    public boolean isFirstCloud() {
        return mFirstCloud;
    }

    public void reset() {
        // Clears the pinyin and the cloud word, while the counter is kept.
        mComposStr = "";
        mCloud = null;
        mFirstCloud = false;
        refresh();
    }

    private void refresh() {
        String cloud = getCloudResult();
        // Example: pinyin nihao with a cloud word W shows "nihao  ☁W"; with no cloud word only
        // nihao shows.
        setText(TextUtils.isEmpty(cloud) ? mComposStr : mComposStr + "  ☁" + cloud);
    }
}
