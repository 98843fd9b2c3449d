/*
 * Single callback for all session events; what arg1 and arg2 mean depends on code.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

/**
 * Session status: 4000 progress (current, total in milliseconds), 4001 finished, -4001 failed,
 * other codes are pusher states passed through.
 */
public interface IInnoAVSessionListener {
    void onSessionStatus(int code, long arg1, long arg2);
}
