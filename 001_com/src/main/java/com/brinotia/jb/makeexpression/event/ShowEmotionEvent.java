package com.brinotia.jb.makeexpression.event;

/**
 * Asks the keyboard to open (or close) the collected expressions window, e.g. after an
 * expression was collected in the app.
 */
public class ShowEmotionEvent {
}
