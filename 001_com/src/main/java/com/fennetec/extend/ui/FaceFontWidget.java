/*
 * Face-font panel: a four-column grid of text emoticons above an EmotionFootbarWidget of
 * categories, both loaded from FaceFontHelper. Each category text is the key into the face-font
 * symbol map. A SpanSizeLookup reads getSpanCount, so each item spans as many columns as the
 * adapter computed from its label length. Picking a category reloads the grid, while the footbar
 * list is filled only from the constructor.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.extend.R;
import com.fennetec.extend.adapter.FaceFontDetailAdapter;
import com.fennetec.extend.model.FaceFontHelper;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.base.adapter.BaseRecyclerAdapter;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class FaceFontWidget extends LinearLayout implements SkinCompatSupportable {
    private RecyclerView faceFontContainer;
    private EmotionFootbarWidget footbarWidget;
    private FaceFontDetailAdapter faceFontDetailAdapter;
    private FaceFontDetailAdapter.FaceFontItemListener faceFontItemListener;

    public FaceFontWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Shows the first category and fills the footbar.
        updateData(0, true);
    }

    public void setFaceFontItemListener(FaceFontDetailAdapter.FaceFontItemListener faceFontItemListener) {
        this.faceFontItemListener = faceFontItemListener;
        faceFontDetailAdapter.setFaceFontItemListener(faceFontItemListener);
    }

    private void initView() {
        View itemView= LayoutInflater.from(getContext()).inflate(R.layout.widget_face_font, this);
        faceFontContainer = itemView.findViewById(R.id.faceFontContainerContent);
        footbarWidget = itemView.findViewById(R.id.footbar);

        faceFontDetailAdapter = new FaceFontDetailAdapter(R.layout.item_face_font);
        faceFontContainer.setAdapter(faceFontDetailAdapter);

        // Four columns match the four-span rows that FaceFontDetailAdapter.setNewData builds, so
        // its row-filling widths line up with this grid only while both stay at four.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        faceFontContainer.setLayoutManager(manager);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The layout asks for every position, so spans must be set before the adapter
                // reports its new count; setNewData sizes the items before notifying.
                return faceFontDetailAdapter.getSpanCount(position);
            }
        });

        faceFontContainer.addItemDecoration(new FaceFontDecoration(getContext()));

        footbarWidget.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                Log.d("FaceFontWidget", String.format("onItemClick: %d", position));
                updateData(position, false);
            }
        });

        faceFontContainer.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.skin_pop_bg));
    }

    /**
     * Out-of-range indexes are ignored. Passing true skips the blank-item insertion, but the
     * category's list must still hold at least eight items because setNewData reads index 7. The
     * map must also hold a list for the category text.
     */
    public void updateData(int index, boolean needFlushFootbar) {
        LinkedList<BottomEmotionItem> faceFontBottomList = FaceFontHelper.getInstance().getFaceFontBottomList();
        LinkedHashMap<String, LinkedList<FaceFontItem>> faceFontSymbolMap = FaceFontHelper.getInstance().getFaceFontSymbolMap();
        if (0 <= index && index < faceFontBottomList.size())
            faceFontDetailAdapter.setNewData(faceFontSymbolMap.get(faceFontBottomList.get(index).getText()), true);

        if (needFlushFootbar)
            footbarWidget.setData(faceFontBottomList);
    }

    @Override
    public void applySkin() {
        // Returns early when the grid view has not been found yet.
        if (faceFontContainer == null)
            return;
        faceFontContainer.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.skin_pop_bg));
    }
}
