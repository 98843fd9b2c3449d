/*
 * EventBus message carrying the rebuilt task list that reportTask posts when the list is not
 * empty.
 */
package com.qualavel.typing.reward;

import java.util.List;

public class ExtraRewardRefreshEvent {
    public List<TaskRewardItem>  list;
}
