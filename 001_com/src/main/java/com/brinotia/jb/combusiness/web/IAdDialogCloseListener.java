/*
 * Callback for a dialog closed without a video being chosen.
 */
package com.brinotia.jb.combusiness.web;

/**
 * Told by AdH5Dialog when the dialog is closed without a video being chosen.
 */
public interface IAdDialogCloseListener {
    void onAdDialogClosed();
}
