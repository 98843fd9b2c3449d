package com.qualavel.adlib.utils;

/**
 * Reports that config loading ended; noAdData is true only when the server config has an empty
 * channel list.
 */
public interface ProcessCallback {
    void finish(boolean noAdData);
}
