/*
 * Base for the bubbles shown on the typing time and count bar. Subclasses supply the icon and the
 * click action, while onClick and remove add the shared reporting and removal through
 * TypingProgressManager.
 */
package com.qualavel.typing.icon;

import android.content.Context;

import com.qualavel.typing.TypingProgressManager;
import com.qualavel.typing.events.BubbleDisappearEvent;

/**
 * 时间和打字数显示条上的气泡方块
 */
public abstract class InputProgressBubble {

    /**
     * Values for the type field; RedEnvelopeBubble sets TYPE_RED_ENVELOPE in its constructor.
     */
    public static final int TYPE_COIN = 0;
    public static final int TYPE_RED_ENVELOPE = 1;
    public static final int TYPE_BOX = 2;
    public static final int TYPE_EXPRESSION = 3;

    public int type;
    public int id;
    public int index;

    public abstract int getIconRes();

    public abstract void invokeClick(Context context);

    /**
     * Runs the subclass action first, then reports the click for this bubble.
     */
    public void onClick(Context context) {
        invokeClick(context);
        TypingProgressManager.getInstance().reportBubbleClick(this);
    }

    /**
     * Posts the disappear event with this bubble's index before the manager drops the bubble.
     */
    public void remove() {
        sendBubbleDisappearEvent(this);
        TypingProgressManager.getInstance().removeBubble(this);
    }

    private void sendBubbleDisappearEvent(InputProgressBubble inputProgressBubble) {
        BubbleDisappearEvent.send(inputProgressBubble.index);
    }
}
