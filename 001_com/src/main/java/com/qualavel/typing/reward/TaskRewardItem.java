/*
 * One reward row: its code, its progress counts, and the title and icon that ExtraTaskHelper fills
 * in.
 */
package com.qualavel.typing.reward;

public class TaskRewardItem {
    public String extraTaskCode;
    public int currentNum;
    public int maxNum;
    public String title;
    public int iconResource;
}
