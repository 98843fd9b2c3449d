/*
 * Builds a reward dialog with a header icon, a main line, an optional second line and one action
 * button, while a ring image spins continuously. The constructors only store the content and build
 * the rotation; the views are looked up and filled in onCreate after the layout is inflated. The
 * close icon dismisses the dialog, and the button forwards to the caller's listener. dismiss also
 * cancels the ring rotation.
 */
package com.qualavel.typing.icon;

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

import com.qualavel.typing.R;

import common.support.base.BaseDialog;

public class CoinRewardDialog extends BaseDialog {

    private int headIcon;
    private CharSequence contentText;
    private CharSequence subContentText;
    private CharSequence buttonText;
    private DialogInterface.OnClickListener buttonClickListener;

    private RotateAnimation mRotateAnim;
	private ImageView ivRing;

    public CoinRewardDialog(@NonNull Context context, int headIcon, CharSequence contentText, CharSequence buttonText,
                            DialogInterface.OnClickListener buttonClickListener) {
        // An empty sub-content string makes onCreate hide the second line.
        this(context, headIcon, contentText, "", buttonText, buttonClickListener);
    }

    public CoinRewardDialog(@NonNull Context context, int headIcon, CharSequence contentText, CharSequence subContentText, CharSequence buttonText,
                            DialogInterface.OnClickListener buttonClickListener) {
        super(context, R.style.CoinRewardDialog);
        this.headIcon = headIcon;
        this.contentText = contentText;
        this.buttonText = buttonText;
        this.subContentText = subContentText;
        this.buttonClickListener = buttonClickListener;
        // A full 360° turn around the ring's own center every 3000 ms, at constant speed,
        // repeating forever (a count of −1).
        mRotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,.5f,
                Animation.RELATIVE_TO_SELF,.5f);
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
        setContentView(R.layout.typing_dialog_coin_reward);
        ivRing = findViewById(R.id.iv_ring);
        ivRing.startAnimation(mRotateAnim);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(contentText);
        TextView tvSubContent = findViewById(R.id.tv_sub_content);
        // Null or empty sub-content hides the second line entirely, so no blank gap is left.
        if (TextUtils.isEmpty(subContentText)) {
            tvSubContent.setVisibility(View.GONE);
        }else {
            tvSubContent.setVisibility(View.VISIBLE);
            tvSubContent.setText(subContentText);
        }
        TextView btn = findViewById(R.id.btn);
        btn.setText(buttonText);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog itself; the listener must be non-null and
                // receives which = 0, and it must call dismiss if closing is wanted.
                buttonClickListener.onClick(CoinRewardDialog.this, 0);
            }
        });
        ImageView ivHeadIcon = findViewById(R.id.iv_head_icon);
        ivHeadIcon.setImageResource(headIcon);
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

	@Override
	public void dismiss() {
		super.dismiss();
		// The dialog is dismissed first, then the rotation is stopped; any error from cancel is
		// swallowed so dismiss never throws from it.
		try {
			if (mRotateAnim != null) {
				mRotateAnim.cancel();
			}
		} catch (Exception e) {
		}
	}
}
