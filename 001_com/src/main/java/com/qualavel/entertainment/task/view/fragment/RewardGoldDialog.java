/*
 * Dialog showing a head icon, a main text, an optional sub text and one button in front of a
 * spinning ring image. The constructor stores the values and prepares an endless rotation;
 * onCreate inflates the layout, starts the rotation and binds the values, and dismiss stops the
 * rotation. The button forwards to the caller's listener, which decides whether to close the
 * dialog, while the close icon always dismisses it.
 */
package com.qualavel.entertainment.task.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.entertainment.R;

import common.support.base.BaseDialog;

public class RewardGoldDialog extends BaseDialog {

    private int headIcon;
    private CharSequence contentText;
    private CharSequence buttonText;
    private CharSequence subContentText;
    private DialogInterface.OnClickListener buttonClickListener;
    private RotateAnimation mRotateAnim;
    private ImageView ivRing;

    public RewardGoldDialog(@NonNull Context context, int headIcon, CharSequence contentText, CharSequence buttonText, DialogInterface.OnClickListener onClickListener) {
        // An empty sub text makes onCreate hide the sub content label.
        this(context, headIcon, contentText, "", buttonText, onClickListener);

    }

    public RewardGoldDialog(@NonNull Context context, int headIcon, CharSequence contentText, CharSequence subContentText, CharSequence buttonText, DialogInterface.OnClickListener onClickListener) {
        super(context, R.style.EntertainmentRewardDialog);
        this.headIcon = headIcon;
        this.contentText = contentText;
        this.buttonText = buttonText;
        this.subContentText = subContentText;
        this.buttonClickListener = onClickListener;
        // Rotates a full turn around the view's centre every 3000 ms; a repeat count of -1 repeats
        // it endlessly and the linear interpolator keeps the speed constant.
        mRotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setRepeatCount(-1);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatMode(Animation.RESTART);
        mRotateAnim.setDuration(3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_gold_reward);


        ivRing = findViewById(R.id.iv_ring);
        ivRing.startAnimation(mRotateAnim);

        TextView contentLabel = findViewById(R.id.tv_content);
        contentLabel.setText(contentText);

        TextView subContentLabel = findViewById(R.id.tv_sub_content);
        // TextUtils.isEmpty treats null and an empty string alike, so either hides the label.
        if (TextUtils.isEmpty(subContentText)) {
            subContentLabel.setVisibility(View.GONE);
        } else {
            subContentLabel.setVisibility(View.VISIBLE);
            subContentLabel.setText(subContentText);
        }

        TextView btnLabel = findViewById(R.id.btn);
        btnLabel.setText(buttonText);
        btnLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the dialog itself with which set to 0; closing is left to the listener.
                buttonClickListener.onClick(RewardGoldDialog.this, 0);
            }
        });

        ImageView headLabel = findViewById(R.id.iv_head_icon);
        headLabel.setImageResource(headIcon);

        ImageView closeIv = findViewById(R.id.iv_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardGoldDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mRotateAnim.cancel();
    }
}
