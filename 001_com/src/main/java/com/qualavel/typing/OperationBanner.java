/*
 * Shows one clickable image driven by a TypingOperationConfig, and hides itself when no config is
 * given. The click handler picks a destination by the config's jump type, then reports the click
 * with the jump value.
 */
package com.qualavel.typing;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qualavel.typing.data.TypingOperationConfig;

import common.support.base.BaseApp;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.NavigationHelper;

import java.util.HashMap;

public class OperationBanner extends FrameLayout {

    private NetImageView imageView;

    public OperationBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.typing_div_operation_banner, this);
        imageView = findViewById(R.id.niv);
        // A placeholder color fills the image until displayData loads the icon URL.
        imageView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.typing_color_placeholder)));
    }

    public void displayData(@Nullable TypingOperationConfig config, Context context) {
        if (config == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            imageView.display(config.iconUrl);
            imageView.setOnClickListener(view -> {
                // Jump types 1 and 2 need a non-empty jumpValue, while type 3 passes it on
                // unchecked. Any other type opens nothing but is still counted.
                if (config.jumpType == 1) {
                    if (!TextUtils.isEmpty(config.jumpValue)) {
                        // A fullScreen of 1 maps to true; any other value, such as 0 or 2, maps to
                        // false.
                        NavigationHelper.jumpToWebActivity(getContext(), config.jumpValue, config.fullScreen == 1 ? true : false);
                    }
                } else if (config.jumpType == 2) {
                    if (!TextUtils.isEmpty(config.jumpValue)) {
                        NavigationHelper.jumpToBook(config.jumpValue);
                    }
                }else if(config.jumpType == 3) {
                    NavigationHelper.jumpToCpc(config.jumpValue,context);
                }

                // The click is reported for every jump type, with jumpValue under the key "url",
                // even when it is null or empty.
                HashMap<String, String> params = new HashMap<>(1);
                params.put("url", config.jumpValue);
                CountUtil.doClick(BaseApp.getContext(), 63, 743, params);
            });
        }
    }
}
