/*
 * A DialogFragment base: subclasses supply a layout id and bind its views, and this class sizes,
 * places, dims and animates the window. Chained setters fill private fields before show.
 * onCreateView inflates intLayoutId() and hands a ViewHolder over the root to convertView, and
 * onStart applies the fields to the window through initParams. The fields are written to the
 * saved-state bundle and read back in onCreate, so a recreated dialog keeps its size, dim, cancel
 * and animation settings.
 */
package common.support.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import common.support.R;

public abstract class BaseNiceDialog extends DialogFragment {
    private static final String MARGIN = "margin";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DIM = "dim_amount";
    private static final String BOTTOM = "show_bottom";
    private static final String CANCEL = "out_cancel";
    private static final String THEME = "theme";
    private static final String ANIM = "anim_style";
    private static final String LAYOUT = "layout_id";
    private static final String BACK = "back_dismiss";


    /**
     * 布局id
     */
    @LayoutRes
    protected int layoutId;
    /**
     * 默认的左右边距，单位dp
     */
    private int margin;
    /**
     * 自定义的宽度，单位px
     */
    private int width;
    /**
     * 自定义的高度，单位px
     */
    private int height;
    /**
     * 背景昏暗度
     */
    private float dimAmount = 0.5f;
    /**
     * dialog位置
     */
    private int gravity = -1;
    /**
     * 是否显示在底部
     */
    private boolean showBottom;
    /**
     * 点击外部是否可以取消
     */
    private boolean outCancel = true;
    /**
     * 不可点击外部取消时，返回键是否仍可关闭
     */
    private boolean backDismiss = false;
    /**
     * style
     */
    @StyleRes
    protected int theme = R.style.NiceDialogStyle;
    /**
     * 动画效果
     */
    @StyleRes
    private int animStyle;
    /**
     * dialog被disiss时的回调
     */
    private DialogInterface.OnDismissListener dialogDismissListener;

    /**
     * Theme handed to setStyle in onCreate; subclasses may override this to return another style.
     */
    public int initTheme() {
        return theme;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the bundle is read, so it uses the theme the field holds at creation. The
        // restored values are first used when onStart calls initParams.
        setStyle(STYLE_NO_TITLE, initTheme());
        // Null on a first creation, so the field defaults and any values from the setters stay.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            width = savedInstanceState.getInt(WIDTH);
            height = savedInstanceState.getInt(HEIGHT);
            dimAmount = savedInstanceState.getFloat(DIM);
            showBottom = savedInstanceState.getBoolean(BOTTOM);
            outCancel = savedInstanceState.getBoolean(CANCEL);
            theme = savedInstanceState.getInt(THEME);
            animStyle = savedInstanceState.getInt(ANIM);
            layoutId = savedInstanceState.getInt(LAYOUT);
            backDismiss = savedInstanceState.getBoolean(BACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass's answer replaces the layoutId restored from the bundle each time a view is
        // created.
        layoutId = intLayoutId();
        View v = inflater.inflate(layoutId, container, false);
        // Subclasses find and bind their views through the holder, which caches lookups by id.
        convertView(ViewHolder.create(v), this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so setter changes made while the dialog is shown take effect at
        // the next onStart.
        initParams();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putInt(WIDTH, width);
        outState.putInt(HEIGHT, height);
        outState.putFloat(DIM, dimAmount);
        outState.putBoolean(BOTTOM, showBottom);
        outState.putBoolean(CANCEL, outCancel);
        outState.putInt(THEME, theme);
        outState.putInt(ANIM, animStyle);
        outState.putInt(LAYOUT, layoutId);
        outState.putBoolean(BACK, backDismiss);
    }

    /**
     * 设置布局，子类必须实现
     */
    public abstract int intLayoutId() ;

    /**
     * 设置dialog，view的操作
     */
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog) ;

    /**
     * 初始化参数
     */
    private void initParams() {
        // getDialog() is called without a null check, so this must only run while the fragment
        // holds a dialog.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            // Bottom placement wins over any gravity that was set. When no animation was chosen,
            // DefaultAnimation is written into the field itself, so later saves keep it.
            if (showBottom) {
                lp.gravity = Gravity.BOTTOM;
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            } else {
                // -1, the default, leaves the window's own gravity.
                if (gravity > -1) {
                    lp.gravity = gravity;
                }
            }
            // width 0 means the screen width minus the margin on both sides. For example, a 1080
            // px screen with a margin that converts to 45 px gives 1080 - 90 = 990 px. -1
            // means wrap content here, so passing MATCH_PARENT (-1) also wraps.
            if (width == 0) {
                int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                        getResources().getDisplayMetrics());
                lp.width = getResources().getDisplayMetrics().widthPixels - 2 * marginPx;
            } else if (width == -1) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = width;
            }
            // 0 wraps. Any other value is passed through, so -1 here is MATCH_PARENT and fills,
            // unlike width -1, which wraps.
            if (height == 0) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = height;
            }
            //设置dialog进入、退出的动画
            window.setWindowAnimations(animStyle);
            // Writing lp back is what applies the changes to the window.
            window.setAttributes(lp);
        }
        // Applied even when the window is null. With false, neither a touch outside nor the back
        // key closes the dialog unless the key listener below is set.
        setCancelable(outCancel);
        if (!outCancel && backDismiss && getDialog() != null) {
            // 点击外部不关闭，返回键关闭
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                // Only the key-up of back dismisses. Key-down returns false and, with the dialog
                // not cancelable, does nothing. dismissAllowingStateLoss does not fail after state
                // has been saved.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * The setters only store values and return this for chaining; they take effect at the next
     * onStart. margin is in dp, width and height in px, with 0 and -1 given special meanings in
     * initParams.
     */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setBackDismiss(boolean backDismiss) {
        this.backDismiss = backDismiss;
        return this;
    }

    public BaseNiceDialog setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Called from onDismiss. The listener is not put in the bundle, so a recreated dialog has
     * none.
     */
    public BaseNiceDialog setOnDismissListener(DialogInterface.OnDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // Opened before the removal below but committed after it, so the add runs in its own
        // transaction.
        FragmentTransaction transaction = manager.beginTransaction();
        // When the fragment is already added, it is removed with commitNow so that the removal
        // finishes synchronously before it is added again.
        if (isAdded()) {
            manager.beginTransaction().remove(this).commitNow();
        }
        // The current time in milliseconds is the tag, so each show uses a new tag.
        // commitAllowingStateLoss lets the add run even after the host's state is saved.
        transaction.add(this, String.valueOf(System.currentTimeMillis()));
        transaction.commitAllowingStateLoss();
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogDismissListener != null)
            dialogDismissListener.onDismiss(dialog);
    }

    /**
     * Dismiss callback in the older form (handleDialogDismiss); it is an OnDismissListener, so
     * setOnDismissListener takes either.
     */
    public interface DialogDismissListener extends DialogInterface.OnDismissListener {

        /**
         * Implementors write only this method; the default onDismiss forwards to it.
         */
        void handleDialogDismiss(DialogInterface dialog);

        @Override
        default void onDismiss(DialogInterface dialog) {
            handleDialogDismiss(dialog);
        }
    }
}
