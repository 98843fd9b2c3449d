package com.qualavel.adlib;

/**
 * Intent extra keys shared between AdFactory and the ad screens it launches.
 */
public final class Constants {
    public static final String POP_PAGE_ACTION = "pop_page_acticon";

    public static final String TASK_INFO = "TASK_INFO";

    public static final String IS_SHOW_KEYBOARD = "IS_SHOW_KEYBOARD";
}
