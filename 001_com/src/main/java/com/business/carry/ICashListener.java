/*
 * Result callback: a message on success, and a code, a message and raw data on failure.
 */
package com.business.carry;

public interface ICashListener {
    void onSuccess(String message);

    void onFail(int code, String msg, Object data);
}
