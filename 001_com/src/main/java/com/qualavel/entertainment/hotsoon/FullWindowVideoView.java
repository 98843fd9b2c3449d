/*
 * A VideoView that ignores the video's aspect ratio when measuring and takes the size its parent
 * offers, so the video fills that area.
 */
package com.qualavel.entertainment.hotsoon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullWindowVideoView extends VideoView {

    public FullWindowVideoView(Context context) {
        super(context);
    }

    public FullWindowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullWindowVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a 0 minimum returns the spec size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED.
        int widthSize = getDefaultSize(0, widthMeasureSpec);
        int heightSize = getDefaultSize(0, heightMeasureSpec);
        //设置view的实际大小
        setMeasuredDimension(widthSize, heightSize);
    }
}
