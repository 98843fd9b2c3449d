/*
 * Holds its own copy of the texts and keeps the index of the checked one in checked, where -1
 * means none. Each row is a bare TextView colored by whether it is checked. A tap recomputes
 * checked, redraws every row and then tells the listener the result.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts offered for a picture, one per row. A tap checks a text (and unchecks the one before);
 * a tap on the checked text unchecks it.
 */
public class ExpressionTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface TextCheckListener {
        void onTextChecked(String text);

        void onNoTextChecked();
    }

    private final List<String> texts = new ArrayList<>();
    /**
     * Reset to -1 whenever a new list is set, so the index never points into an old list.
     */
    private int checked = -1;
    private TextCheckListener listener;

    public void setTextCheckListener(TextCheckListener listener) {
        this.listener = listener;
    }

    public void setTextList(List<String> list) {
        texts.clear();
        if (list != null) {
            texts.addAll(list);
        }
        checked = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(30, 20, 30, 20);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(texts.get(position));
        view.setTextColor(position == checked ? 0xFFFF8A00 : 0xFF333333);
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from binding, because rows may
            // have moved since; NO_POSITION means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // With row 2 checked, a tap on row 2 makes checked -1 and onNoTextChecked runs; a tap
            // on row 4 instead makes checked 4 and onTextChecked gets the fifth text.
            checked = pos == checked ? -1 : pos;
            notifyDataSetChanged();
            if (listener != null) {
                if (checked < 0) {
                    listener.onNoTextChecked();
                } else {
                    listener.onTextChecked(texts.get(checked));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }
}
