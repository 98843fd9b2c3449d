/*
 * Full-screen dialog that shows the cash balance with a pulsing button. Tapping the background
 * opens the cash screen, and the close icon dismisses it. It is built through Builder: setMoney
 * stores the amount, and create(parentView) configures the window as a dialog attached to the
 * parent view's window. The pulse runs in one AnimatorSet field: it is started in onCreate,
 * rebuilt in onStart if it was cleared, and ended in onStop.
 */
package common.support.fwindow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import common.support.R;
import common.support.base.BaseDialog;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;

public class KbOneHundredRedDialog extends BaseDialog {
    private Context mContext;
    /**
     * Set by Builder.setMoney before show and read when onCreate fills in the text.
     */
    private double cashAmount;

    public KbOneHundredRedDialog(Context context) {
        super(context, R.style.KeyboardDialog);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_red_dialog);
        ImageView new_red_bg = findViewById(R.id.new_red_bg);
        ImageView new_red_close = findViewById(R.id.new_red_close);
        TextView new_red_title = findViewById(R.id.new_red_title);
        TextView new_red_amount = findViewById(R.id.new_red_amount);
        ImageView new_red_open = findViewById(R.id.new_red_open);
        new_red_open.setImageResource(R.mipmap.new_red_cash);
        new_red_title.setText("现金账户余额");
        // Uses string concatenation of a double, e.g. 12.5 shows "12.5" and 100 shows "100.0".
        new_red_amount.setText(cashAmount + "");
        startNewRedAnim(new_red_open);
        new_red_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        new_red_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pulse is ended before leaving, then the dialog is dismissed and the click is
                // counted.
                cancelNewRedAnim();
                ARouterManager.gotoCashActivity(getContext(), 12);
                dismiss();
                CountUtil.doClick(7, 1710);
            }
        });
        // Counted once per onCreate, i.e. once per dialog instance.
        CountUtil.doShow(7, 1709);
    }

    @Override
    protected void onStart() {
        // On the first start, onCreate has already created the set, so nothing restarts; after
        // onStop has nulled it, the pulse is rebuilt here.
        super.onStart();
        View new_red_open = findViewById(R.id.new_red_open);
        if (newRedOpenAnim == null && new_red_open != null) {
            startNewRedAnim(new_red_open);
        }
    }

    @Override
    protected void onStop() {
        // end() jumps the scale back to its final value of 1, and the nulled field lets onStart
        // rebuild the animation.
        cancelNewRedAnim();
        super.onStop();
    }

    private AnimatorSet newRedOpenAnim;

    private void cancelNewRedAnim() {
        try {
            if (newRedOpenAnim != null) {
                newRedOpenAnim.end();
                newRedOpenAnim = null;
            }
        } catch (Exception e) {

        }
    }

    private void startNewRedAnim(View new_red_open) {
        // The set is reused if present, and a running set is cancelled before new animators are
        // added and started.
        if (newRedOpenAnim == null) {
            newRedOpenAnim = new AnimatorSet();
        }
        try {
            if (newRedOpenAnim.isRunning()) {
                newRedOpenAnim.cancel();
            }
        } catch (Exception e) {

        }

        // Scale keyframes 1 → 1.2 → 1.1 → 1.2 → 1, 800 ms per pass, repeated forever in reverse.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(new_red_open, "scaleX", 1f, 1.2f, 1.1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(new_red_open, "scaleY", 1f, 1.2f, 1.1f, 1.2f, 1f);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE); //设置无限重复
        scaleX.setDuration(800L);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setRepeatCount(ObjectAnimator.INFINITE); //设置无限重复
        scaleY.setDuration(800L);
        // play().with() runs X and Y together, so the button scales uniformly.
        newRedOpenAnim.play(scaleX).with(scaleY);
        newRedOpenAnim.start();
    }

    public static class Builder {

        private KbOneHundredRedDialog dialog;

        public Builder(Context context) {
            // The dialog exists as soon as the Builder is made; create must still be called before
            // show, because it sets up the window.
            dialog = new KbOneHundredRedDialog(context);
        }

        public Builder setMoney(double cashBalance) {
            dialog.cashAmount = cashBalance;
            return this;
        }

        public KbOneHundredRedDialog create(View parentView) {
            // Works before setContentView because content is set only in onCreate, which runs when
            // show is called.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // An attached-dialog type with the parent's token places the dialog over the
                // parent view's window; parentView must be non-null and attached.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                layoutParams.token = parentView.getWindowToken();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setAttributes(layoutParams);

                // Because the window is focusable, this flag keeps it from interacting with the
                // input method.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Touches outside the content do not dismiss it; the close icon and the background tap
            // do.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }


}
