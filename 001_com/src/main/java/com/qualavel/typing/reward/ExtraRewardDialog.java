/*
 * Dialog that announces an extra coin reward with an entrance animation. The constructor stores
 * the coin count. onCreate inflates the layout, sets the root and content views to zero scale,
 * builds the HTML coin message and then starts showAnimation. The animation pops the dialog in,
 * moves the parts into place and fades in the decorative images. Touches outside are ignored, and
 * each dismiss records a close event through CountUtil.
 */
package com.qualavel.typing.reward;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.typing.R;

import common.SizeLabel;
import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

public class ExtraRewardDialog extends BaseDialog {

    private View rootView;
    private ImageView closeImage;
    private ImageView topImage;
    private View contentLayout;
    private TextView coinTextView;
    private ImageView lightImage;
    private ImageView caiDaiImage;
    /**
     * Inserted into the message unchecked; ExtraTaskHelper opens the dialog only for an amount
     * above zero.
     */
    private int coin;

    public ExtraRewardDialog(@NonNull Context context, int coin) {
        super(context, R.style.ExtraRewardDialog);
        this.coin = coin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.typing_dialog_extraward_coin);
        rootView = findViewById(R.id.extra_reward_dialog_layout);
        // Zero scale hides the root until showAnimation grows it; without that animation the
        // dialog would stay invisible.
        rootView.setScaleX(0);
        rootView.setScaleY(0);
        closeImage = findViewById(R.id.typing_extraward_dialog_close);
        closeImage.setOnClickListener(view -> dismiss());
        topImage = findViewById(R.id.extra_reward_dialog_top);
        contentLayout = findViewById(R.id.extra_reward_dialog_context_layout);
        // The content starts collapsed vertically and unfolds from a pivot 250 dp below its top.
        contentLayout.setScaleY(0);
        contentLayout.setPivotY(DisplayUtil.dip2px(250));
        coinTextView = findViewById(R.id.extra_reward_dialog_text);
        // The amount sits in a font tag with the color #FA3418 and in a custom size tag, which is
        // left to the SizeLabel(16) tag handler passed to Html.fromHtml. For example, a coin value
        // of 88 reads 恭喜获得额外奖励88金币.
        String contentText = "<a>恭喜获得额外奖励<font color=#FA3418 size='16sp'><size>" + coin
                + "</size></font>金币</a>";
        coinTextView.setText(Html.fromHtml(contentText, null,
                new SizeLabel(16)));
        lightImage = findViewById(R.id.extra_reward_dialog_light);
        caiDaiImage = findViewById(R.id.extra_reward_dialog_caidai);
        showAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss, including the close button's, logs the close after the window is removed.
        CountUtil.doClose(63, 1321);
    }

    /**
     * 显示动画效果
     */
    private void showAnimation() {
        // Timeline traced from the builders: both scales go 0 to 1.1 to 1 over 0 to 500 ms. The
        // 200 ms delay counts from the set's start, so it has already passed when the scale ends.
        // From 500 to 800 ms the root moves down 100 dp, the top image rises 250 dp and tilts 7
        // degrees, and the content unfolds. From 800 to 1000 ms the light and ribbon images fade
        // in.
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootView, "scaleX", 0, 1.1f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootView, "scaleY", 0, 1.1f, 1);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rootView, "translationY",
                DisplayUtil.dip2px(100));
        translationY.setDuration(300);
        ObjectAnimator topImageTranslationY = ObjectAnimator.ofFloat(topImage,
                "translationY", -DisplayUtil.dip2px(250));
        topImageTranslationY.setDuration(300);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(topImage, "rotation", 0, 7);
        rotate.setDuration(300);
        ObjectAnimator textImageAlpha = ObjectAnimator.ofFloat(contentLayout,
                "scaleY", 0, 1);
        textImageAlpha.setDuration(300);
        ObjectAnimator lightImageAlpha = ObjectAnimator.ofFloat(lightImage,
                "alpha", 0, 1);
        lightImageAlpha.setDuration(200);
        ObjectAnimator caiDaiImageAlpha = ObjectAnimator.ofFloat(caiDaiImage,
                "alpha", 0, 1);
        caiDaiImageAlpha.setDuration(200);

        // The scale pair gates translationY.
        animation.play(scaleX).with(scaleY)
                .before(translationY);
        // The group of 300 ms animators starts with translationY; lightImageAlpha waits for it.
        animation.play(translationY).after(200).with(topImageTranslationY)
                .with(rotate).with(textImageAlpha)
                .before(lightImageAlpha);
        // The ribbon fade is tied to the light fade, so both start at the same moment.
        animation.play(lightImageAlpha).with(caiDaiImageAlpha);
        animation.start();
    }

}
