/*
 * A loading dialog that plays a frame animation. When the dialog is created, onCreate sets the
 * dialog_load layout and puts the loading drawable behind its image view. It then starts the
 * animation and stores the dialog in the static mInstace field.
 */
package cn.selvidex.h5.cross2sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.selvidex.h5.cross2sdk.R;

/**
 * 页面加载dialog
 */
public class LoadDialog extends Dialog {
    private Context context = null;
    private AnimationDrawable frameAnimation;
    private ImageView loading;
    private Handler handler = new Handler();
    /**
     * Stays null until some LoadDialog's onCreate runs, and afterwards points to the most recently
     * created one.
     */
    public static LoadDialog mInstace = null;

    public LoadDialog(Context context) {
        super(context);
    }

    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
        // Dialog calls onCreate on the first show(), so a dialog that has only been constructed is
        // not yet stored here.
        mInstace = this;
        loading = (ImageView) findViewById(R.id.jiazai);

        // R.drawable.loading must be a frame animation list, or the cast to AnimationDrawable on
        // the next line throws.
        loading.setBackgroundResource(R.drawable.loading);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        frameAnimation = (AnimationDrawable) loading.getBackground();
        // This toggles the animation: a running one is stopped, otherwise it is started.
        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
        } else {
            frameAnimation.start();
        }

    }
}
