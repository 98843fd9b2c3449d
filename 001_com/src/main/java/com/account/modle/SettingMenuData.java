/*
 * A mutable model for one settings menu row, holding an icon resource, a title, an optional
 * subtitle, a status icon id and two flags. SettingAdapter reads the title, subtitle, status icon
 * and jump flag from it. A status icon of 0 means none, and isJump starts true so a row shows its
 * arrow unless turned off.
 */
package com.account.modle;

public class SettingMenuData {
    private int resIcon;
    private String menuText;
    /**
     * 0 means no status icon, which SettingAdapter treats as hiding the icon view.
     */
    private int statusIcon;
    private boolean isVisible;
    private String menuSubText;
    /**
     * Defaults to true, so only rows that call setJump(false) lose the arrow.
     */
    private boolean isJump = true;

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

    public int getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(int statusIcon) {
        this.statusIcon = statusIcon;
    }

    public void setMenuSubText(String menuSubText){
        this.menuSubText = menuSubText;
    }

    public String getMenuSubText(){
        return menuSubText;
    }

    public void setJump(boolean jump){
        isJump = jump;
    }

    public boolean isJump(){
        return isJump;
    }
}
