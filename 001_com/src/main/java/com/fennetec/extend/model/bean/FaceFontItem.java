/*
 * A symbol holder whose label defaults to empty and is fixed after construction, while spanCount
 * (default 1) and isLineEnd stay public for layout code to change.
 */
package com.fennetec.extend.model.bean;

/**
 * One emoji or face-font symbol of a panel. spanCount and isLineEnd are worked out by the grid
 * adapter; a blank item (empty label) only fills a cell.
 */
public class FaceFontItem {
    public int spanCount = 1;
    public boolean isLineEnd;
    private String label = "";

    public FaceFontItem() {
    }

    public FaceFontItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
