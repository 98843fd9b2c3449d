/*
 * A custom title bar that inflates a layout into itself and sets its title text and colour and its
 * left and right icons from XML attributes. It then sends taps on the left and right areas to
 * click listeners. After construction, the public setters change the bar's visibility, sizes,
 * colours and icons. A listener that handles both sides takes precedence over the separate left
 * and right listeners. The view fields are filled once in initHeaderView, which every constructor
 * calls.
 */
package cn.selvidex.h5.cross2sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvidex.h5.cross2sdk.R;
import cn.selvidex.h5.cross2sdk.utils.UiUtils;

/**
 * 封装标题栏
 */
public class Header extends RelativeLayout {
    /**
     * Looked up once from the inflated header layout; each setter works on these same child views.
     */
    private TextView title;
    private LinearLayout left, right;
    private RelativeLayout header;
    private ImageView ivLeft;
    private ImageView ivRight;
    /**
     * When this is non-null, it gets both left and right taps, and the two single-side listeners
     * below are never called.
     */
    private HeaderOnClickListener headerOnClickListener;          //headerlayout点击事件监听
    private HeaderLeftClickListener headerLeftClickListener;    //headerlayout左点击事件监听
    private HeaderRightClickListener headerRightClickListener;    //headerlayout右点击事件监听

    /**
     * With no AttributeSet, the TypedArray getters in initHeaderView fall back to their defaults:
     * black title, null title text and no icons.
     */
    public Header(Context context) {
        super(context);
        initHeaderView(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView(context, attrs);
    }

    public Header(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderView(context, attrs);
    }

    private void initHeaderView(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated children to this RelativeLayout and returns
        // this, so the findViewById calls below search that tree.
        View view_header = FrameLayout.inflate(context, R.layout.header, this);
        title = (TextView) view_header.findViewById(R.id.title);
        header = (RelativeLayout) view_header.findViewById(R.id.rl_header);
        left = (LinearLayout) view_header.findViewById(R.id.header_left);
        right = (LinearLayout) view_header.findViewById(R.id.header_right);
        ivLeft = (ImageView) view_header.findViewById(R.id.header_left_iv);
        ivRight = (ImageView) view_header.findViewById(R.id.header_right_iv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Header);
        int titleColor = typedArray.getColor(R.styleable.Header_titleTvColor, getResources().getColor(R.color.black));
        int rightIvSrc = typedArray.getResourceId(R.styleable.Header_rightIvSrc, 0);
        // A null drawable means leftIvSrc was absent, and the layout's own left image is kept.
        Drawable leftSrc = typedArray.getDrawable(R.styleable.Header_leftIvSrc);
        String titleNames = typedArray.getString(R.styleable.Header_titleTvName);
        typedArray.recycle();           //收回typedArray对象
        // When titleTvName is absent, titleNames is null and the TextView shows empty text.
        title.setText(titleNames);
        title.setTextColor(titleColor);
        if (leftSrc != null) {
            ivLeft.setImageDrawable(leftSrc);
        }
        if (rightIvSrc != 0) {
            ivRight.setImageResource(rightIvSrc);
        }
        // Priority order is the combined listener first, then the left-only listener; with neither
        // set, the tap does nothing.
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerOnClickListener != null) {
                    headerOnClickListener.onLeftClick();
                } else if (headerLeftClickListener != null) {
                    headerLeftClickListener.onLeftClick();
                }
            }
        });
        // Same priority as the left side, using the right-only listener as the fallback.
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerOnClickListener != null) {
                    headerOnClickListener.onRightClick();
                } else if (headerRightClickListener != null) {
                    headerRightClickListener.onRightClick();
                }
            }
        });
    }

    /**
     * 外部接口调用是否隐藏标题栏
     *
     * @param isGone 不显示传true,显示false
     */
    public void setHeaderGone(boolean isGone) {
        // Only the inner rl_header is hidden, not this Header view. GONE frees the space in the
        // parent layout.
        header.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置headerHeight
     *
     * @param headerHeight
     */
    public void setHeaderHeight(int headerHeight) {
        ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
        // headerHeight is taken in dp and converted to pixels before it is assigned.
        layoutParams.height = UiUtils.dip2px(getContext(), headerHeight);//dp
        header.setLayoutParams(layoutParams);
    }

    /**
     * 设置设置标题栏名称
     *
     * @param name 名称为空或""时隐藏标题栏
     */
    public void setTitle(String name) {
        // A null or empty name hides the whole Header and leaves the old text in place. A later
        // non-empty name only sets the text and does not make the view visible again.
        if (name == null || "".equals(name)) {
            setVisibility(View.GONE);
        } else {
            title.setText(name);
        }
    }

    public void setHeaderTitleColor(int headerTitleColor) {
        title.setTextColor(headerTitleColor);
    }

    public void setHeaderTitleSize(float headerTitleSize) {
        title.setTextSize(headerTitleSize);
    }

    public void setIvExtraSize(View v, int extraSize) {
        // LayoutParams here is RelativeLayout.LayoutParams, so v's parent must be a RelativeLayout
        // or the cast throws. extraSize in dp becomes both width and height, giving a square.
        LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
        layoutParams.width = UiUtils.dip2px(getContext(), extraSize); //dp
        layoutParams.height = UiUtils.dip2px(getContext(), extraSize);//dp
        v.setLayoutParams(layoutParams);
    }


    /**
     * 右边是否可见
     *
     * @param visibility
     */
    public void setRightVisible(int visibility) {
        // visibility takes a View constant such as VISIBLE, INVISIBLE or GONE, and it applies to
        // the whole right click area.
        if (right != null) {
            right.setVisibility(visibility);
        }
    }

    /**
     * 外部接口设置右侧图片
     *
     * @param drawable
     */
    public void setRightIvSrc(Drawable drawable) {
        if (ivRight != null)
            ivRight.setImageDrawable(drawable);
    }

    /**
     * 供外部调用
     * @return
     */
    public ImageView getIvRight() {
        // Returns the live view held by this header, so changes made by the caller show up in the
        // bar.
        return ivRight;
    }

    /**
     * 外部接口调用是否隐藏图标
     *
     * @param visibility
     */
    public void setHeaderTipIvVisible(int visibility) {
        if (ivRight != null) {
            ivRight.setVisibility(visibility);
        }
    }

    /**
     * 设置返回图标大小
     *
     * @param w 宽
     * @param h 高
     */
    public void setheaderBackIvSize(int w, int h) {
        // Unlike setIvExtraSize, w and h are used as raw pixels. The cast requires ivLeft's parent
        // to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivLeft.getLayoutParams();
        params.width = w;
        params.height = h;
        ivLeft.setLayoutParams(params);
    }

    /**
     * 设置右边图标大小
     *
     * @param w 宽
     * @param h 高
     */
    public void setHeaderTipIvSize(int w, int h) {
        // Here LayoutParams is RelativeLayout.LayoutParams, so ivRight must sit directly in a
        // RelativeLayout.
        LayoutParams params = (LayoutParams) ivRight.getLayoutParams();
        params.width = w;
        params.height = h;
        ivRight.setLayoutParams(params);
    }

    /**
     * 设置背景颜色
     *
     * @param headerBackgroundColor
     */
    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        header.setBackgroundColor(headerBackgroundColor);
    }

    /**
     * 设置背景透明度  0-255
     *
     * @param backgroundAlpha
     */
    public void setHeaderBackgroundAlpha(int backgroundAlpha) {
        // Changes the alpha of the current background drawable of rl_header: 0 is fully
        // transparent and 255 is opaque.
        header.getBackground().setAlpha(backgroundAlpha);
    }


    /**
     * 外部接口设置后退图片
     *
     * @param drawable
     */
    public void setBackIvSrc(Drawable drawable) {
        if (ivLeft != null)
            ivLeft.setImageDrawable(drawable);
    }

    //******************************************************以下为按钮点击事件监听接口***********************

    /**
     * 设置header点击事件
     *
     * @param headerOnClickListener
     */
    public void setHeaderOnClickListener(Header.HeaderOnClickListener headerOnClickListener) {
        // Passing null removes the combined listener, so taps go back to the single-side
        // listeners.
        this.headerOnClickListener = headerOnClickListener;
    }

    /**
     * 内部接口
     */
    interface HeaderOnClickListener {
        /**
         * 左边
         */
        void onLeftClick();

        /**
         * 右边
         */
        void onRightClick();
    }

    /**
     * 设置headerlayouts左点击事件
     *
     * @param headerLeftClickListener
     */
    public void setHeaderLeftClickListener(Header.HeaderLeftClickListener headerLeftClickListener) {
        // Only consulted for left taps while no combined listener is set.
        this.headerLeftClickListener = headerLeftClickListener;
    }

    /**
     * 内部接口
     */
    public interface HeaderLeftClickListener {
        /**
         * 左边
         */
        void onLeftClick();
    }

    /**
     * 设置headerlayouts右点击事件
     *
     * @param headerRightClickListener
     */
    public void setHeaderRightClickListener(Header.HeaderRightClickListener headerRightClickListener) {
        // Only consulted for right taps while no combined listener is set.
        this.headerRightClickListener = headerRightClickListener;
    }

    /**
     * 内部接口
     */
    interface HeaderRightClickListener {
        /**
         * 右边
         */
        void onRightClick();
    }
}
