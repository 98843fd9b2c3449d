/*
 * Feeds a RecyclerView grid of text items whose width in spans grows with label length. setNewData
 * copies the items in and sizes each one. It then splits them into rows of four spans, widening
 * each row's last item to fill the row and flagging it as a line end. getSpanCount gives those
 * widths to a SpanSizeLookup, and taps go to the FaceFontItemListener with the bound position and
 * item.
 */
package com.fennetec.extend.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.extend.R;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.utils.UniCodeUtils;

import java.util.LinkedList;
import java.util.List;

public class FaceFontDetailAdapter extends RecyclerView.Adapter<FaceFontDetailAdapter.FaceFontViewHolder> {
    private List<FaceFontItem> mDatas;
    private int layoutRes;
    private FaceFontItemListener faceFontItemListener;

    public FaceFontDetailAdapter(int layoutRes) {
        this.mDatas = new LinkedList<>();
        this.layoutRes = layoutRes;
    }

    public void setNewData(List<FaceFontItem> datas) {
        setNewData(datas, false);
    }

    /**
     * datas needs at least eight items, since index 7 is always read. With needAdditive false and
     * a labelled item there, a blank item is inserted at index 7 of the passed list itself, moving
     * that item and all after it one place back.
     */
    public void setNewData(List<FaceFontItem> datas, boolean needAdditive) {

        FaceFontItem item = datas.get(7);
        if (!needAdditive && !TextUtils.isEmpty(item.getLabel()))
            datas.add(7, new FaceFontItem());

        mDatas.clear();
        mDatas.addAll(datas);
        // Sizing must come before countLine, which adds up spanCount values to find where rows
        // break.
        countSizePoartscape(mDatas);

        countLine(0, 1, 4);
        notifyDataSetChanged();
    }

    public void setFaceFontItemListener(FaceFontItemListener faceFontItemListener) {
        this.faceFontItemListener = faceFontItemListener;
    }

    @Override
    public FaceFontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new FaceFontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaceFontViewHolder viewHolder, int i) {
        FaceFontItem faceFontItem = mDatas.get(i);
        viewHolder.updateData(faceFontItem);
        // The listener gets i, the position at bind time, captured by the lambda.
        viewHolder.itemView.setOnClickListener(v -> {
            if (faceFontItemListener != null) {
                faceFontItemListener.onItemClick(i, faceFontItem);
            }
        });
    }

    public int getSpanCount(int pos) {
        return mDatas.get(pos).spanCount;
    }

    /**
     * Example: a 20-character label is over 16 but not over 24, so it gets 3 spans; a label of 8
     * or fewer characters gets 1.
     */
    private void countSizePoartscape(List<FaceFontItem> datas) {
        for (FaceFontItem faceFontItem : datas) {
            if (faceFontItem.getLabel().length() > 24) {
                faceFontItem.spanCount = 4;
            } else if(faceFontItem.getLabel().length() > 16){
                faceFontItem.spanCount = 3;
            } else if(faceFontItem.getLabel().length() > 8){
                faceFontItem.spanCount = 2;
            } else {
                faceFontItem.spanCount = 1;
            }
        }
    }

    /**
     * Lays out one row per call, then recurses for the next. A row covers cumulative spans from
     * (lineCount - 1) * lineSize to lineCount * lineSize. With spans 2, 1, 2 the running totals 2
     * and 3 fit, but 5 passes 4, so the second item grows to 2 and the next row starts at the
     * third item. Reaching the end of the list returns without marking a line end.
     */
    private void countLine(int startPos, int lineCount, int lineSize) {
        if (startPos > mDatas.size() - 1)
            return;

        int startCount = (lineCount - 1) * lineSize;
        int endCount = lineCount * lineSize;

        int startPosCount = startCount;
        int endPosCount;
        for (int i = 0; i <= lineSize; ++i) {
            endPosCount = startPosCount + mDatas.get(startPos).spanCount;
            if (endPosCount > endCount) {
                mDatas.get(startPos - 1).spanCount += endCount - startPosCount;
                break;
            }
            startPos += 1;

            if (startPos > mDatas.size() - 1)
                return;

            startPosCount = endPosCount;
        }
        // startPos is the first item that did not fit, so startPos - 1 is the last item of this
        // row.
        mDatas.get(startPos - 1).isLineEnd = true;


        countLine(startPos, lineCount + 1, lineSize);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class FaceFontViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FaceFontViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvFaceFont);
        }

        public void updateData(FaceFontItem faceFontItem) {
            String label = faceFontItem.getLabel();
            // Labels holding a literal backslash-u escape are converted to characters before
            // display.
            if (!TextUtils.isEmpty(label) && label.contains("\\u"))
                textView.setText(UniCodeUtils.unicodeToString(label));
            else
                textView.setText(label);
        }
    }

    public interface FaceFontItemListener{
        void onItemClick(int pos,FaceFontItem item);
    }
}
