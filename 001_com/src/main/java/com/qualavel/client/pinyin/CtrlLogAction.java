/*
 * String keys for control actions in the input log; they are plain constants, and nothing here
 * writes them.
 */
package com.qualavel.client.pinyin;

/**
 * Control actions written to the input log.
 */
public class CtrlLogAction {
    public static final String ENTER_LINE = "enter_line";
    public static final String ENTER_INPUT = "enter_input";
    public static final String DELETE_PINYIN = "delete_pinyin";
    public static final String TURN_OPEN_PAGE = "turn_open_page";
    public static final String TURN_CLOSE_PAGE = "turn_close_page";
}
