/*
 * Called after the not-enough dialog's video button has closed the dialog.
 */
package com.business.carry;

public interface ICarryToVideo {
    void onCarryVideo();
}
