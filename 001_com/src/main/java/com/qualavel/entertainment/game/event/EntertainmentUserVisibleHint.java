/*
 * Carries one visibility flag fixed at construction; getVisible returns it and there is no setter.
 */
package com.qualavel.entertainment.game.event;

/**
 * @Description: 娱乐页面可见性变化的事件
 */
public class EntertainmentUserVisibleHint {
    private boolean isVisible = false; //是否是可视

    public EntertainmentUserVisibleHint(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getVisible() {
        return isVisible;
    }
}
