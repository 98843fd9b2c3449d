/*
 * Extends IFrameLayout's properties with one string, inflateManager, which its accessors store and
 * return unchanged.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

public class IInflateView extends IFrameLayout {

    private String inflateManager;

    public String getInflateManager() {
        return inflateManager;
    }

    public void setInflateManager(String inflateManager) {
        this.inflateManager = inflateManager;
    }
}
