/*
 * Groups three public lists of UserTask objects as a plain data holder.
 */
package com.qualavel.client.model.response.task;

import common.support.model.UserTask;

import java.util.List;

public class HomeTask {
    public List<UserTask> category;
    public List<UserTask> popUp;
    public List<UserTask> recommend;
}
