/*
 * Holds one settings menu entry, made up of an icon resource id, its label text and a visibility
 * flag, each read and written through plain getters and setters.
 */
package com.qualavel.client.data;

public class SettingMenuData {
    private int resIcon;
    private String menuText;
    private boolean isVisible;


    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public String getMenuText() {
        return menuText;
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
