/*
 * Plain event holder with one public field; subscribers must check keyboardTask for null before
 * use.
 */
package com.qualavel.client.pinyin.gold;

import common.support.model.KeyboardTask;

/**
 * Posted by KeyBoardTaskHelper after each keyboard task request: the current task, or null when
 * there is none or the request failed.
 */
public class KeyBoardTaskEvent {
    public KeyboardTask keyboardTask;
}
