/*
 * Binds help questions into a BaseQuickAdapter list, showing each question as plain text and its
 * answer rendered from HTML. The divider line is hidden on the first row and shown on every other
 * row, so dividers only separate rows.
 */
package com.account.adapter;

import android.text.Html;
import android.view.View;

import com.account.R;
import com.account.modle.HelperData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HelperItemAdapter extends BaseQuickAdapter<HelperData.Question, BaseViewHolder> {

    public HelperItemAdapter(){
        super(R.layout.adapter_helper_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelperData.Question item) {
        helper.setText(R.id.helper_item_question,item.question);
        // The answer string is parsed as HTML markup, so tags in it become formatting rather than
        // literal text.
        helper.setText(R.id.helper_item_answer, Html.fromHtml(item.answer));
        if(helper.getAdapterPosition() == 0){
            helper.getView(R.id.helper_item_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.helper_item_line).setVisibility(View.VISIBLE);
        }
    }
}
