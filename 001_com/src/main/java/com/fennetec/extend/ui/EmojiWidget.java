/*
 * Emoji panel: an eight-column grid shows one category's emoji, and an EmotionFootbarWidget below
 * lists the categories. Both come from FaceFontHelper; each bottom-list text is the key into the
 * symbol map for that category's items. Picking a category in the footbar reloads the grid, and
 * the backspace button forwards to the OnEmojiDeleteClickListener. initView must run before
 * updateData, because it creates the adapter that updateData fills.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennetec.extend.R;
import com.fennetec.extend.adapter.FaceFontDetailAdapter;
import com.fennetec.extend.model.FaceFontHelper;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.utils.CountUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class EmojiWidget extends LinearLayout implements SkinCompatSupportable {
    public  static  final  String TAG="EmojiWidget";
    private RecyclerView emojiContainer;
    private EmotionFootbarWidget footbarWidget;
    private FaceFontDetailAdapter faceFontDetailAdapter;
    private OnEmojiDeleteClickListener listener;
    private ImageView backSpace;
    private FaceFontDetailAdapter.FaceFontItemListener faceFontItemListener;

    public EmojiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Shows the first category and fills the footbar once, at construction.
        updateData(0, true);
    }

    public void setFaceFontItemListener(FaceFontDetailAdapter.FaceFontItemListener faceFontItemListener) {
        this.faceFontItemListener = faceFontItemListener;
        faceFontDetailAdapter.setFaceFontItemListener(faceFontItemListener);
    }

    private void initView() {
        View itemView= LayoutInflater.from(getContext()).inflate(R.layout.widget_emoji, this);
        emojiContainer = itemView.findViewById(R.id.emojiContainerContent);
        footbarWidget = itemView.findViewById(R.id.emojiFootbar);
        backSpace= itemView.findViewById(R.id.backspace);
        faceFontDetailAdapter = new FaceFontDetailAdapter(R.layout.item_emoji);
        emojiContainer.setAdapter(faceFontDetailAdapter);

        // No SpanSizeLookup is set, so each emoji takes one of the eight columns whatever
        // spanCount the adapter computes.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 8);
        emojiContainer.setLayoutManager(manager);

        emojiContainer.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.skin_pop_bg));
        footbarWidget.setOnItemClickListener((view, position, o) -> {
            Log.d("FaceFontWidget", String.format("onItemClick: %d", position));
            updateData(position, false);
        });
        backSpace.setOnClickListener(v->{
            if(listener!=null){
                listener.onEmojiDeleteClick();
                // Counted only when a listener is set.
                CountUtil.doClick(70,910);
            }

        });
    }

    public void flushView() {
        footbarWidget.flushView();
    }

    public void setOnEmojiDeleteListener(OnEmojiDeleteClickListener listener) {
        this.listener=listener;
    }

    /**
     * index is a footbar position, and values outside the bottom list are ignored. The map must
     * hold a list of at least eight items for the chosen category's text, because setNewData reads
     * index 7. The one-argument call passes needAdditive false, so a blank item can be inserted
     * there.
     */
    public void updateData(int index, boolean needFlushFootbar) {
        LinkedList<BottomEmotionItem> emojiBottomList = FaceFontHelper.getInstance().getEmojiBottomList();
        LinkedHashMap<String, LinkedList<FaceFontItem>> emojiSymbolMap = FaceFontHelper.getInstance().getEmojiSymbolMap();
        if (0 <= index && index < emojiBottomList.size())
            faceFontDetailAdapter.setNewData(emojiSymbolMap.get(emojiBottomList.get(index).getText()));

        // Only the constructor passes true; category taps pass false, so the footbar's list and
        // highlight stay as they are.
        if (needFlushFootbar)
            footbarWidget.setData(emojiBottomList);
    }

    /**
     * Re-reads the background color and delete icon from the current skin; the null checks skip
     * views not yet found.
     */
    @Override
    public void applySkin() {
        if (emojiContainer!=null)
            emojiContainer.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.skin_pop_bg));
        if (backSpace!=null)
            backSpace.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.mipmap.ic_emoji_delete));
    }
    public interface OnEmojiDeleteClickListener {
        void onEmojiDeleteClick();
    }

}
