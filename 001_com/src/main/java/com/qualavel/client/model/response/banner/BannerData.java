package com.qualavel.client.model.response.banner;

import com.qualavel.client.model.response.task.UserTask;

import java.util.List;

/**
 * id is a String while type is an int; tasks stays null until assigned.
 */
public class BannerData {
    public String id;
    public int type;
    public String title;
    public String subTitle;
    public String cover;
    public List<UserTask> tasks;
}
