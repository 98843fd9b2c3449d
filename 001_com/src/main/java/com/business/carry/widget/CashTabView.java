/*
 * Tab item with an icon indicator above or beside a label, filled from the cashTabIcon and
 * cashTabText XML attributes and changed later through its setters.
 */
package com.business.carry.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.R;

public class CashTabView extends RelativeLayout {
    private ImageView tabIndicator;
    private TextView tabText;

    public CashTabView(Context context) {
        this(context, null);
    }

    public CashTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_cash_tab_view, this, true);
        tabText = findViewById(R.id.tv_tab_text);
        tabIndicator = findViewById(R.id.iv_tab_icon);
        if (null != attrs) {
            // The attributes are read only when the view is inflated from XML; a view built in
            // code keeps the layout's defaults.
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.CashTabView);
            int imgIcon = typedArray.getResourceId(R.styleable.CashTabView_cashTabIcon, -1);
            // -1 is the sentinel for "attribute not set"; in that case the layout's own image
            // stays.
            if (imgIcon != -1) {
                tabIndicator.setImageResource(imgIcon);
            }
            String textStr = typedArray.getString(R.styleable.CashTabView_cashTabText);
            if (!TextUtils.isEmpty(textStr)) {
                tabText.setText(textStr);
            }
            typedArray.recycle();
        }
    }

    public void setTabText(CharSequence tabTextStr) {
        tabText.setText(tabTextStr);
    }

    public void isShowIndicator(boolean isShow) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the label does not shift when
        // the tab is toggled.
        tabIndicator.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTabTextSize(float size) {
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
