/*
 * The single callback carries the number of coins the page granted.
 */
package com.brinotia.jb.hybrids.ui.pig;

/**
 * Told when the super-coin page granted a reward, so the page that opened it can refresh.
 */
public interface SuperCoinTaskResultListener {
    void onSuperCoinTaskCompleted(int coin);
}
