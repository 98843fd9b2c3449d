/*
 * Loads hot search words with channel 0 as soon as the fragment is created and shows them as a
 * numbered list. Tapping an entry passes the word to the registered listener. afterCreate looks up
 * the views, builds the model and starts the request. The network callbacks hand the word list to
 * bindData, which either installs a new adapter and reports the shown words or hides the tip text.
 * The tip text is hidden when the result is null, the request fails or the list is empty, so the
 * heading never stands over an empty list.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.model.SearchModel;
import common.support.net.NetUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词搜索
 */

public class ExpressionSearchHotWordFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private IExpressionMakeModel expressionMakeModel;
    private HotWordAdapter adapter;
    private TextView hot_tip_text;

    public interface HotDetailListener{
        public void getWord(String word);
    }
    /**
     * Receives the tapped word. While it is null, taps on items do nothing, and the click report
     * is skipped as well.
     */
    private HotDetailListener hotDetailListener;
    public void setHotDetailListener(HotDetailListener hotDetailListener){
        this.hotDetailListener = hotDetailListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expression_search_hotwords;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        hot_tip_text = (TextView) mRootView.findViewById(R.id.hot_tip_text);
        expressionMakeModel = new ExpressionMakeModelImpl();
        getHotData();
    }


    /**
     * A non-null result goes to bindData even when its list is null or empty, because bindData
     * handles that case itself.
     */
    public void getHotData(){
        expressionMakeModel.getExpressionHotWord(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<SearchModel>() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("channel", 0);
                return params;
            }
            @Override
            public void onSuccess(SearchModel result) {
                if (result != null){
                    List<String> data = result.data;
                    bindData(data);
                }else{
                    // getHotData is public, so it can run before afterCreate has looked up this
                    // view.
                    if (hot_tip_text != null)
                        hot_tip_text.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFail(int code, String msg, SearchModel result) {
                if (hot_tip_text != null)
                    hot_tip_text.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void bindData(List<String> data){
        if (data != null && data.size() > 0) {
            // A new adapter is built and set on every call with a non-empty list, replacing any
            // earlier one rather than updating it.
            adapter = new HotWordAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setData(data);
            MonitorHelper.showUpload(data);
        }else{
            if (hot_tip_text != null)
                hot_tip_text.setVisibility(View.INVISIBLE);
        }
    }






    public class HotWordAdapter extends RecyclerView.Adapter<HotWordViewHolder>{
        private List<String> data;

        public HotWordAdapter(){
            data = new ArrayList<>();
        }

        @Override
        public HotWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView with 14-size grey text and 10dp of padding above and
            // below. HotWordViewHolder relies on this, because it casts its item view to TextView.
            TextView textView = new TextView(parent.getContext());
            textView.setTextSize(14);
            textView.setTextColor(ResUtil.getColor(parent.getContext(), R.color.txt_666666));
            textView.setPadding(0, DisplayUtil.dip2px(10),0,DisplayUtil.dip2px(10));
            return new HotWordViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(HotWordViewHolder holder, int position) {
            // Prefixes the 1-based rank and three spaces, so position 0 holding "abc" reads "1
            // abc".
            holder.bindView(""+(position+1) + "   " + data.get(position));
            // The listener is set again on every bind and captures the position of that bind.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotDetailListener != null){
                        hotDetailListener.getWord(data.get(position));
                        MonitorHelper.clickUpload(data.get(position), 1178);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Copies the given words into the adapter's own list, replacing what was there, and
         * redraws every row.
         */
        public void setData(List<String> data){
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    private static class HotWordViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public HotWordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView;
        }

        public void bindView(String word){
            textView.setText(word);
        }
    }


}
