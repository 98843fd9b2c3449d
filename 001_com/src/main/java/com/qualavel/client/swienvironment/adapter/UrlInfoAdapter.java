/*
 * A RecyclerView adapter lists UrlInfo entries, showing each one's base URL, a label taken from
 * its URL flag and a selected marker. The selection is held in urlInfo and matched by equals.
 * Selecting an entry rebuilds the list with that entry first and passes the result to replace,
 * which copies it into listData and refreshes the view. Tapping a row selects it by its bound
 * position. setSelected(UrlInfo) falls back to the first flag-0 entry when the given one is
 * absent. The holder caches child views by id.
 */
package com.qualavel.client.swienvironment.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.client.R;
import com.qualavel.client.swienvironment.bean.UrlInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UrlInfoAdapter extends RecyclerView.Adapter<UrlInfoAdapter.UrlViewHolder> {

    /**
     * The list is held by reference: a list passed to the second constructor is used directly, so
     * replace later clears and refills that same caller-owned list.
     */
    private List<UrlInfo> listData;
    /**
     * This holds the current selection, or null; rows are marked selected by equals against it,
     * not by position.
     */
    private UrlInfo urlInfo;

    public UrlInfoAdapter() {
        listData = new ArrayList<UrlInfo>();
    }

    public UrlInfoAdapter(List<UrlInfo> listData) {
        this.listData = listData;
    }

    @NonNull
    @Override
    public UrlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UrlViewHolder urlViewHolder = new UrlViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.base_url_rv_url_info_item,parent,false));
        return urlViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull UrlViewHolder holder, int position) {
        convert(holder,listData.get(position),position);
    }

    private void convert(UrlViewHolder holder, UrlInfo urlInfo1, int position) {
        holder.setText(R.id.tvUrl, urlInfo1.getBaseUrl());
        holder.setSelected(R.id.ivSelect, urlInfo1.equals(urlInfo));
        // 0: 生产, 1: 测试, 2: 封测
        holder.setText(R.id.tvFlag,urlInfo1.getUrlFlag() == 0
                        ?"生产环境"
                        :urlInfo1.getUrlFlag() == 1
                        ? "测试环境"
                        :urlInfo1.getUrlFlag() == 2
                        ? "封测环境"
                        : "其他环境");

        // The listener captures the position from this bind. That still works after a reorder,
        // because every selection change calls notifyDataSetChanged and each row is rebound with
        // its new position.
        holder.itemView.setOnClickListener(v -> {
            setSelected(position);
        });
    }

    @Override
    public int getItemCount() {
        return listData != null ? listData.size() : 0;
    }

    /**
     * 选中，并将选中项移到列表首位
     * @param position 选中项的位置，越界时取消选中
     */
    public void setSelected(int position) {
        // Any out-of-range index, such as the -1 from noSelected, clears the selection and keeps
        // the existing order.
        if(position >= 0 && position < getItemCount()) {
            urlInfo = listData.get(position);
        } else {
            urlInfo = null;
        }

        // For example, [A, B, C] with position 2 gives urlInfo C and the new list [C, A, B]. The
        // loop skips every element equal to the selection, so equal duplicates collapse into the
        // single copy at the front.
        List<UrlInfo> newList = new ArrayList<>();
        if(urlInfo != null) {
            newList.add(urlInfo);
        }

        for(int i=0; i< listData.size(); i++) {
            if(!listData.get(i).equals(urlInfo)) {
                newList.add(listData.get(i));
            }
        }


        replace(newList);
        notifyDataSetChanged();
    }

    public void noSelected(){
        setSelected(-1);
    }

    /**
     * When listData is null this does nothing, and the current selection is not cleared either.
     */
    public void setSelected(@NonNull UrlInfo info){
        if(listData != null) {
            for (int i=0; i< listData.size(); i++){
                if(listData.get(i).equals(info)) {
                    setSelected(i);
                    return;
                }
            }

            // 未找到时默认选中生产环境
            for (int i=0; i< listData.size(); i++){
                if(listData.get(i).getUrlFlag() == 0) {
                    setSelected(i);
                    return;
                }
            }

            // This is reached only when no entry equals info and no entry has flag 0.
            noSelected();
        }
    }

    public UrlInfo getSelectedItem() {
        return urlInfo;
    }

    /**
     * 替换数据
     * @param sets 新数据
     */
    public void replace(Collection<UrlInfo> sets) {
        // Clearing is skipped when sets is listData itself; clearing first would empty the source
        // and leave an empty list.
        if(listData != sets) {
            if(listData==null) {
                listData = new ArrayList<UrlInfo>();
            } else {
                listData.clear();
            }

            if(sets!=null) {
                listData.addAll(sets);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param sets 要添加的数据
     */
    public void add(Collection<UrlInfo> sets) {
        // When sets is the list itself, nothing is appended.
        if(listData != sets) {
            if(listData==null) {
                listData = new ArrayList<UrlInfo>();
            }

            if(sets!=null) {
                listData.addAll(sets);
            }
        }
        notifyDataSetChanged();
    }

    public void add(UrlInfo info) {
        if(listData==null) {
            listData = new ArrayList<UrlInfo>();
        }
        // The entry is appended without checking whether an equal one is already present.
        listData.add(info);
        notifyDataSetChanged();
    }

    protected static class UrlViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;

        public UrlViewHolder(@NonNull View itemView) {
            super(itemView);
            views = new SparseArray<View>();
        }

        /**
         * 获取指定id的view
         * @param id 要获取view的id
         * @param <T> view的泛型
         */
        public <T extends View> T getView(@IdRes int id) {
            // A missing id stores null in the cache, so findViewById runs again on the next call
            // for that id.
            View view = views.get(id);
            if(view==null) {
                view =itemView.findViewById(id);
                views.put(id,view);
            }
            // The cast is unchecked, so a mismatch shows up as a ClassCastException where the
            // result is assigned, as in setText, which expects a TextView.
            return (T)view;
        }

        /**
         * 给某父view中的子view设置文字
         * @param id 待设置文本的id
         * @param text 文本内容
         */
        public void setText(@IdRes int id, CharSequence text) {
            TextView tv = getView(id);
            tv.setText(text);
        }

        /**
         * 给某父view中的子view设置是否被选中
         * @param id 待设置的view的id
         * @param selected 是否被选中
         */
        public void setSelected(@IdRes int id, boolean selected) {
            getView(id).setSelected(selected);
        }
    }
}
