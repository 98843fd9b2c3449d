/*
 * BaseQuickAdapter that draws each TaskRewardItem in one item layout with two view groups.
 * COMPLETE and RECEIVED entries show only the large image and title, with a background that tells
 * claimable from claimed. Ordinary tasks show icon, title and a progress fraction whose colors and
 * status icon follow currentNum against maxNum. Each branch sets every view's visibility, because
 * recycled rows keep whatever the previous item left.
 */
package com.qualavel.typing.reward;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.typing.R;

public class TaskRewardAdapter extends BaseQuickAdapter<TaskRewardItem, BaseViewHolder> {

    public TaskRewardAdapter() {
        super(R.layout.typing_task_reward_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskRewardItem item) {
        if (ExtraTaskCode.COMPLETE.equals(item.extraTaskCode) || ExtraTaskCode.RECEIVED.equals(item.extraTaskCode)) {
            helper.setVisible(R.id.task_reward_item_image, false);
            helper.setVisible(R.id.task_reward_item_title, false);
            helper.setVisible(R.id.task_reward_item_status, false);
            helper.setVisible(R.id.task_reward_item_status_icon, false);
            helper.setVisible(R.id.task_reward_item_complete_image, true);
            helper.setVisible(R.id.task_reward_item_complete_title, true);
            helper.setImageResource(R.id.task_reward_item_complete_image, item.iconResource);
            helper.setText(R.id.task_reward_item_complete_title, item.title);
            if (ExtraTaskCode.COMPLETE.equals(item.extraTaskCode)) {
                // COMPLETE gets the claimable background and RECEIVED the claimed one.
                helper.setBackgroundRes(R.id.task_reward_item_complete_title, R.drawable.typing_shape_my_coin_cash_bg);
            } else {
                helper.setBackgroundRes(R.id.task_reward_item_complete_title, R.drawable.typing_shape_reward_received_bg);
            }
        } else {
            helper.setVisible(R.id.task_reward_item_image, true);
            helper.setVisible(R.id.task_reward_item_title, true);
            helper.setVisible(R.id.task_reward_item_status, true);
            helper.setVisible(R.id.task_reward_item_complete_image, false);
            helper.setVisible(R.id.task_reward_item_complete_title, false);
            helper.setImageResource(R.id.task_reward_item_image, item.iconResource);
            helper.setText(R.id.task_reward_item_title, item.title);
            String statusText;
            // At or above the maximum the count is clamped and written back into the item, so 7 of
            // 5 shows as 5/5 in #FDA230 with the status icon. With maxNum 0 and currentNum 0 this
            // branch also wins. Zero progress shows 0/5 in #999999; partial progress such as 2 of
            // 5 colors only "2/" and leaves "5" in the view's own text color.
            if (item.currentNum >= item.maxNum) {
                item.currentNum = item.maxNum;
                statusText = String.format("<a><font color=#FDA230>%d/%d</font></a>", item.currentNum, item.maxNum);
                helper.setVisible(R.id.task_reward_item_status_icon, true);
            } else if (item.currentNum == 0) {
                helper.setVisible(R.id.task_reward_item_status_icon, false);
                statusText = String.format("<a><font color=#999999>%d/%d</font></a>", item.currentNum, item.maxNum);
            } else {
                helper.setVisible(R.id.task_reward_item_status_icon, false);
                statusText = String.format("<a><font color=#FDA230>%d/</font>%d</a>", item.currentNum, item.maxNum);
            }
            // Html.fromHtml turns the font tags into colored spans.
            helper.setText(R.id.task_reward_item_status, Html.fromHtml(statusText));
        }
    }
}
